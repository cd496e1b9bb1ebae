package com.solmetro.android.goodagent.log;

import java.util.List;

/**
 * Subject, body and recipients describe the message sendLogs sends. GdEmailLogsSender returns null
 * from getBody and leaves empty values out.
 */
public interface IEmailLogsSender {

  /**
   * Sends logs as email attachment.
   */
  public void sendLogs();

  /**
   * 
   * @return logs' email subject.
   */
  public String getSubject();

  /**
   * 
   * @return logs' email body.
   */
  public String getBody();

  /**
   * 
   * @return the list of recipients of the logs email.
   */
  public List<String> getRecipients();
}
