/*
 * Delegates the attestation command to a new AttestationHandler configured with
 * AttestationMode.ATTESTATION_MODE_NONE. The handler builds and returns the CommandResult itself,
 * so this executor sets no status of its own.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.AttestationHandler;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;

public class AttestationCmdExecutor extends AbstractCommandExecutor {

  public AttestationCmdExecutor(Context context) {
    super(context);
  }

  @Override
  public CommandResult executeCommand(Command command) {
    return new AttestationHandler(context)
        .setAttestationMode(AttestationHandler.AttestationMode.ATTESTATION_MODE_NONE)
        .commandHandler(command);
  }
}
