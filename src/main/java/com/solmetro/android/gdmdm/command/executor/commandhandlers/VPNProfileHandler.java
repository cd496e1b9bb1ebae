/*
 * Handles the add, update, remove and get VPN profile commands for the device agent. Add and
 * update parse the profile's JSON config, push AnyConnect profiles to the device platform, and on
 * success store the config JSON in the VPN preferences under the command's profile name. Remove
 * deletes the profile from the platform and from those preferences, and get returns the stored
 * JSON strings. commandHandler dispatches on the command type, and VPNAdapter converts between VPN
 * objects and a JSON shape in which the type config is nested under a key naming its type. The VPN
 * preferences are the state that the update, remove and get paths share.
 */
package com.solmetro.android.gdmdm.command.executor.commandhandlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.vpn.command.AddVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.GetVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.RemoveVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.UpdateVPNProfileCmd;
import com.solmetro.mdm.api.admin.config.android.vpn.AndroidTypeConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.AnyConnectConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.IpSecConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.L2TPConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.PPTPConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.TypeConfig;
import com.solmetro.mdm.api.admin.config.android.vpn.VPN;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Commands enter only through commandHandler. Preference and platform access use the context
 * passed to the superclass in the constructor.
 */
public class VPNProfileHandler extends AbstractCommandHandler {

    /**
     * Property names inside the "typeConfig" JSON object. VPNAdapter uses them to pick which
     * config class to build.
     */
    public static final String TYPECONFIG_ANYCONNECT = "CiscoAnyConnect";
    public static final String TYPECONFIG_IPSec = "IPSec";
    public static final String TYPECONFIG_L2TP = "L2TP";

    public VPNProfileHandler(Context context) {
        super(context);
    }

    /**
     * Dispatches the add, update, remove and get VPN profile commands.
     */
    @Override
    public CommandResult commandHandler(Command command) {
        // Each branch below sets the status on this result. A type matching none of the four
        // command names returns it with only what newCommandResult set.
        CommandResult result = CommandManager.newCommandResult( command );

        try {

            // Matching is case-insensitive against fully qualified class names. Add and update
            // share one method, which checks the type again to choose the payload class.
            if (command.getType().equalsIgnoreCase(AddVPNProfileCmd.class.getName()) ||
                command.getType().equalsIgnoreCase(UpdateVPNProfileCmd.class.getName())) {
                result.setStatus(updateVPNProfile( command ));
                
            } else if (command.getType().equalsIgnoreCase(RemoveVPNProfileCmd.class.getName())) {
                result.setStatus(removeVPNProfile(command) );
            } else if (command.getType().equalsIgnoreCase(GetVPNProfileCmd.class.getName())) {
                // The reply is the parsed get command itself, with its configs filled in,
                // serialized back to JSON as the result text.
                GetVPNProfileCmd getVPNprofileCmd = getVPNProfile(command);
                Gson gson = new Gson();
                String vpnProfileString = gson.toJson(getVPNprofileCmd, GetVPNProfileCmd.class);
                result.setResult(vpnProfileString);
                result.setStatus(CommandResult.Status.OK);
            }
        } catch (Exception e) {
            // The helpers rethrow with the inner exception's message, so this message carries the
            // original failure text.
            Log.warning(e.getMessage());
            result.setStatus(CommandResult.Status.ERROR);
            // The error list holds a single entry, the exception message.
            ArrayList<String> errors = new ArrayList<String>(Arrays.asList(e.getMessage()));
            result.setErrors(errors);
        }
        return result;
    }

    /**
     * Return the stored VPN profile configurations
     *
     * @param nameRegEx profile name, or "*" for all profiles
     * @return String list of profile string
     */
    public String[] getVPNProfilesFromDB(String nameRegEx) {

        // In this store each key is a profile name and each value is the VPN config JSON written
        // by updateVPNProfile.
        SharedPreferences pref = AdministrationPreferences.vpnSettingsPreferences(context);

        ArrayList<String> configList = new ArrayList<String>();
        // "*" is the only wildcard. Any other value is used as an exact key, not as a regular
        // expression.
        if (nameRegEx.equals("*")) {
            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                try {
                    // A value that is not a String is skipped with a debug log. The array
                    // therefore holds one entry per stored String, in the map's iteration order.
                    String configString = (String) entry.getValue();
                    configList.add(configString);
                } catch (ClassCastException e) {
                    Log.debug("ClassCastException: " + e);
                }
            }
        } else {
            String key = nameRegEx;
            // A name with no stored entry yields the empty default, so the array then holds one
            // empty string rather than nothing.
            String configString = pref.getString(key, "");
            if (configString != null) {
                configList.add(configString);
            }
        }
        return configList.toArray(new String[configList.size()]);
    }

    /**
     * @param nameRegEx profile name
     * @return String list of profile string
     * @throws Exception
     */
    public String[] getVPNProfilesFromDevice(String nameRegEx) throws Exception {

        try {

            ArrayList<String> configList = new ArrayList<String>();

            Platform platform = SentinelISProvider.getManager().getPlatform(context);
            // The one-element array with a fresh VpnProfile is the slot the platform is given for
            // its answer, as removeVPNProfile reads profiles[0] after a successful lookup.
            VpnProfile[] profiles = new VpnProfile[1];
            profiles[0] = new VpnProfile();
            Platform.PlatformResult result = platform.getVpnProfile(AnyConnectConfig.Type.ANYCONNECT.name(),nameRegEx,profiles);
            if (result == Platform.PlatformResult.SUCCESS) {
                // profiles read from the device are not added to configList
            }

            return configList.toArray(new String[configList.size()]);

        } catch (LoggedException e) {

            // A LoggedException is rewrapped without another log line. Other exceptions are logged
            // first, and both keep the original message for the caller's error result.
            throw new Exception(e.getMessage(), e);

        } catch (Exception e) {

            Log.warning("Exception: " + e);
            throw new Exception(e.getMessage(), e);
        }

    }


    /**
     * Mapping AnyConnectConfig data structure to VpnProfile data structure
     *
     * @param profileName
     * @param anyconnectCfg
     * @return VpnProfile
     */
    private VpnProfile mappingAnyConnectConfigToVpnProfile(String profileName, AnyConnectConfig anyconnectCfg) {

        // The profile name comes from the command, not from the config's own name field.
        VpnProfile vpnProfile = new VpnProfile();

        // Profile Name
        vpnProfile.profileName = profileName;

        // Server Address
        vpnProfile.serverAddress = anyconnectCfg.getHostName();

        // VPN Type: ANYCONNECT
        vpnProfile.vpnType = VpnProfile.Type.ANYCONNECT;

        // Mapping Certificate Login
        switch (anyconnectCfg.getCertAuthMode()) {
            case NULL:
                vpnProfile.certAuthMode = VpnProfile.CertAuthMode.NULL;
                break;
            case AUTOMATIC:
                vpnProfile.certAuthMode = VpnProfile.CertAuthMode.AUTOMATIC;
                break;
            case MANUAL:
                vpnProfile.certAuthMode = VpnProfile.CertAuthMode.MANUAL;
                break;
            case DISABLED:
                vpnProfile.certAuthMode = VpnProfile.CertAuthMode.DISABLED;
                break;
            default:
                break;
        }

        // Certificate
        vpnProfile.anyconnectCertificate = anyconnectCfg.getCertificate();
        vpnProfile.anyconnectCertPassword = anyconnectCfg.getPassword();

        Log.verbose("profileName: " + vpnProfile.profileName);
        Log.verbose("vpnType: " + vpnProfile.vpnType);
        Log.verbose("serverAddress: " + vpnProfile.serverAddress);
        Log.verbose("CertAuthMode: " + vpnProfile.certAuthMode);
        // Only whether the certificate and password are present is logged, never their contents.
        Log.verbose("Certificate: " + (vpnProfile.anyconnectCertificate != null ? "<set>" : "null"));
        Log.verbose("Password: " + (vpnProfile.anyconnectCertPassword != null ? "<set>" : "null"));

        return vpnProfile;
    }

    /**
     * Mapping VpnProfile data structure to AnyConnectConfig data structure
     *
     * @param vpnProfile
     * @return AnyConnectConfig
     */
    private AnyConnectConfig mappingVpnProfileToAnyConnectConfig(VpnProfile vpnProfile) {

        // The host name and profile name are not copied back. valueOf needs an
        // AnyConnectConfig.CertAuthMode constant with the same name as the profile's mode,
        // otherwise it throws IllegalArgumentException, and a null mode throws
        // NullPointerException.
        AnyConnectConfig anyconnectCfg = new AnyConnectConfig();

        // Set type
        anyconnectCfg.setType(AnyConnectConfig.Type.ANYCONNECT);

        // Set Mode
        anyconnectCfg.setCertAuthMode(AnyConnectConfig.CertAuthMode.valueOf(vpnProfile.certAuthMode.name()));

        // Set Certificate
        anyconnectCfg.setCertificate(vpnProfile.anyconnectCertificate);

        // Set Password
        anyconnectCfg.setPassword(vpnProfile.anyconnectCertPassword);

        return anyconnectCfg;
    }


    /**
     * Reads the name and config JSON from the add or update payload and applies the config to the
     * platform. The config is stored only when the derived status is OK, and failures are rethrown
     * with their message.
     */
    private CommandResult.Status updateVPNProfile(Command command) throws Exception {

        try {

            Gson gson = new Gson();

            String commandPayload = command.getPayload();
            // These defaults survive only if the type matches neither command. commandHandler
            // calls this method only for those two types.
            String profileName = "";
            String jsonConfigData = "";

            if (command.getType().equalsIgnoreCase(AddVPNProfileCmd.class.getName())) {
                AddVPNProfileCmd addVPNCmd = gson.fromJson( commandPayload, AddVPNProfileCmd.class );
                profileName = addVPNCmd.getName();
                jsonConfigData = addVPNCmd.getConfig();
            }

            if (command.getType().equalsIgnoreCase(UpdateVPNProfileCmd.class.getName())) {
                UpdateVPNProfileCmd updateVPNCmd = gson.fromJson( commandPayload, UpdateVPNProfileCmd.class );
                profileName = updateVPNCmd.getName();
                jsonConfigData = updateVPNCmd.getConfig();
            }

            Log.debug("Name: " + profileName);

            // The adapter is needed because the type config sits under a type-named key. Plain
            // Gson would not know which TypeConfig subclass to build.
            Gson gsonCfg = new GsonBuilder().registerTypeAdapter( VPN.class, new VPNAdapter() ).create();
            VPN vpnCfg = gsonCfg.fromJson( jsonConfigData, VPN.class);
            String vpnName = vpnCfg.getName();
            TypeConfig typeCfg = vpnCfg.getTypeConfig();

            // A mismatch is only logged. The command's profile name, not the config's, is used for
            // the platform profile and the preference key.
            if (!profileName.equals(vpnName)) {
                Log.debug("Profile's name[" + profileName + "] is different from config's name[" + vpnName + "]");
            }

            Log.debug("[" + typeCfg.getClass().getName() + "] Profile");
            // The branch is chosen by exact runtime class name, so a subclass of AnyConnectConfig
            // would fall into the else branch.
            String typeName = typeCfg.getClass().getName();

            Platform platform = SentinelISProvider.getManager().getPlatform(context);
            Platform.PlatformResult result = Platform.PlatformResult.FAILURE;

            if (typeName.equalsIgnoreCase(AnyConnectConfig.class.getName())) {

                AnyConnectConfig anyconnectCfg = (AnyConnectConfig) typeCfg;
                VpnProfile vpnProfile = mappingAnyConnectConfigToVpnProfile(profileName, anyconnectCfg);
                List<VpnProfile> profiles = Collections.singletonList(vpnProfile);
                result = platform.setVpnProfiles( profiles, false );

                // remove the cert info from the json configuration before it is stored
                anyconnectCfg.setCertificate( null );
                anyconnectCfg.setPassword( null );
                vpnCfg.setTypeConfig( anyconnectCfg );
                
                // Only this branch rewrites jsonConfigData. For every other type, jsonConfigData
                // keeps the config string taken from the payload.
                jsonConfigData = gsonCfg.toJson( vpnCfg, VPN.class );

            } else {
                // For IPSec, L2TP and PPTP the fields are only read and logged. Nothing is sent to
                // the platform, and result keeps its FAILURE value.
                Log.debug("Unsupported VPN Profile: " + typeName);

                if (typeName.equalsIgnoreCase(IpSecConfig.class.getName())) {
                    IpSecConfig cfg;
                    cfg = (IpSecConfig) typeCfg;

                    String hostname = cfg.getHostName();
                    String username = cfg.getUserName();
                    cfg.getUserPassword();
                    boolean isOnlySecureConnections = cfg.isOnlySecureConnections();

                    // Arrays.asList on a null array throws NullPointerException, which ends the
                    // command with an error.
                    List<String> dnsServers = new ArrayList<String>(Arrays.asList(cfg.getDnsServers()));
                    List<String> forwardRouters = new ArrayList<String>(Arrays.asList(cfg.getForwardRouters()));
                    List<String> searchDomains = new ArrayList<String>(Arrays.asList(cfg.getSearchDomains()));

                    IpSecConfig.Type typeIpSec = cfg.getType();
                    AndroidTypeConfig.AuthType authType = cfg.getAuthType();

                    boolean isAlwaysOn = cfg.isAlwaysOn();
                    String identifier = cfg.getIdentifier();
                    String ocspServerUrl = cfg.getOcspServerUrl();

                    Log.verbose("hostName: " + hostname);
                    Log.verbose("userName: " + username);
                    Log.verbose("isOnlySecureConnections: " + isOnlySecureConnections);
                    Log.verbose("dnsServers: " + dnsServers);
                    Log.verbose("forwardRouters: " + forwardRouters);
                    Log.verbose("searchDomains: " + searchDomains);
                    Log.verbose("typeIpSec: " + typeIpSec);
                    Log.verbose("authType: " + authType);
                    Log.verbose("isAlwaysOn: " + isAlwaysOn);
                    Log.verbose("identifier: " + identifier);
                    Log.verbose("ocspServerUrl: " + ocspServerUrl);

                } else if (typeName.equalsIgnoreCase(L2TPConfig.class.getName())) {
                    L2TPConfig cfg;
                    cfg = (L2TPConfig) typeCfg;

                    String hostname = cfg.getHostName();
                    String username = cfg.getUserName();
                    boolean isOnlySecureConnections = cfg.isOnlySecureConnections();

                    List<String> dnsServers = new ArrayList<String>(Arrays.asList(cfg.getDnsServers()));
                    List<String> forwardRouters = new ArrayList<String>(Arrays.asList(cfg.getForwardRouters()));
                    List<String> searchDomains = new ArrayList<String>(Arrays.asList(cfg.getSearchDomains()));

                    L2TPConfig.Type typeL2TPCfg = cfg.getType();
                    AndroidTypeConfig.AuthType authType = cfg.getAuthType();

                    boolean isAlwaysOn = cfg.isAlwaysOn();
                    boolean isEnableSecret = cfg.isEnableSecret();

                    Log.verbose("hostName: " + hostname);
                    Log.verbose("userName: " + username);
                    Log.verbose("isOnlySecureConnections: " + isOnlySecureConnections);
                    Log.verbose("dnsServers: " + dnsServers);
                    Log.verbose("forwardRouters: " + forwardRouters);
                    Log.verbose("searchDomains: " + searchDomains);
                    Log.verbose("typeIpSec: " + typeL2TPCfg);
                    Log.verbose("authType: " + authType);
                    Log.verbose("isAlwaysOn: " + isAlwaysOn);
                    Log.verbose("isEnableSecret: " + isEnableSecret);

                } else if (typeName.equalsIgnoreCase(PPTPConfig.class.getName())) {
                    PPTPConfig cfg;
                    cfg = (PPTPConfig) typeCfg;

                    boolean isEncryptionEnable = cfg.isEncryptionEnable();
                    Log.debug("isEncryptionEnable: " + isEncryptionEnable);
                }
            }

            // The preference write happens only for an OK status, so a failed platform push leaves
            // any earlier stored config in place.
            CommandResult.Status status = CommandExecutorUtils.getResultStatusforPlatformResult( result );
            if (status == CommandResult.Status.OK) {
                SharedPreferences pref = AdministrationPreferences.vpnSettingsPreferences(context);
                String key = profileName;
                // commit writes synchronously. Its boolean return value is not checked.
                pref.edit().putString(key, jsonConfigData).commit();
            }
            return status;

        } catch (LoggedException e) {

            throw new Exception(e.getMessage(), e);

        } catch (Exception e) {

            // The exception is logged at debug level before the rewrap, unlike the warning used in
            // the other methods.
            Log.debug("Exception: " + e);
            throw new Exception(e.getMessage(), e);
        }
    }


    /**
     * Remove the VpnProfile
     *
     * @param command
     * @return Remove result
     * @throws Exception
     */
    private CommandResult.Status removeVPNProfile(Command command) throws Exception {

        try {
            Gson gson = new Gson();
            String profileName = gson.fromJson(command.getPayload(), RemoveVPNProfileCmd.class).getName();

            Platform platform = SentinelISProvider.getManager().getPlatform(context);
            VpnProfile[] profiles = new VpnProfile[]{new VpnProfile()};
            // Only the AnyConnect type is looked up. On success, removal uses the type and name
            // reported by the platform in profiles[0].
            Platform.PlatformResult result = platform.getVpnProfile(AnyConnectConfig.Type.ANYCONNECT.name(),profileName,profiles);

            if (result == Platform.PlatformResult.SUCCESS) {
                VpnProfile profile = profiles[0];
                platform.removeVpnProfile( profile.vpnType.name(), profile.profileName );
            }

            // The stored config is removed, and OK is returned, whether or not the platform lookup
            // succeeded. Only a thrown exception produces an error.
            SharedPreferences pref = AdministrationPreferences.vpnSettingsPreferences(context);

            String key = profileName;

            pref.edit().remove(key).commit();
            return CommandResult.Status.OK;
        } catch (LoggedException e) {
            throw new Exception(e.getMessage(), e);
        } catch (Exception e) {
            Log.warning(e.getMessage());
            throw new Exception(e.getMessage(), e);
        }
    }

    /**
     * Return the stored VPN profile configurations for the requested name
     *
     * @param command
     * @return getVPNProfile result
     */
    private GetVPNProfileCmd getVPNProfile(Command command) {
        // The name from the payload goes straight to getVPNProfilesFromDB. The resulting configs
        // are attached to the same command object, which commandHandler serializes as the reply.
        Gson gson = new Gson();
        GetVPNProfileCmd getVPNProfileCommand = gson.fromJson(command.getPayload(), GetVPNProfileCmd.class);

        String nameRegEx = getVPNProfileCommand.getName();

        getVPNProfileCommand.setName(nameRegEx);

        String[] configs = getVPNProfilesFromDB(nameRegEx);
        getVPNProfileCommand.setConfigs(configs);

        return getVPNProfileCommand;
    }


    /**
     * Gson adapter for VPN: the typeConfig is stored as an object keyed by the
     * profile type (CiscoAnyConnect, IPSec or L2TP)
     */
    public static class VPNAdapter implements JsonDeserializer<VPN>, JsonSerializer<VPN> {

        @Override
        public JsonElement serialize( VPN vpnCfg, Type type, JsonSerializationContext ctx ) {
            JsonObject epp = new JsonObject();

            epp.add( "name", ctx.serialize( vpnCfg.getName(), String.class ));

            TypeConfig typeCfg = vpnCfg.getTypeConfig();
            JsonObject typeObj = new JsonObject();
            // Every type config is written under TYPECONFIG_ANYCONNECT. In the shown code, only
            // updateVPNProfile serializes a VPN, and only in its AnyConnect branch.
            typeObj.add( TYPECONFIG_ANYCONNECT, ctx.serialize( typeCfg, typeCfg.getClass() ) );

            epp.add( "typeConfig", typeObj );

            return epp;
        }

        @Override
        public VPN deserialize( JsonElement jsonElement, Type type, JsonDeserializationContext ctx ) {

            // The element must be a JSON object, otherwise getAsJsonObject throws
            // IllegalStateException.
            JsonObject epp = jsonElement.getAsJsonObject();
            VPN vpnCfg = new VPN();

            // A missing "name" or "typeConfig" leaves that field unset. A VPN without a type
            // config then fails in updateVPNProfile at typeCfg.getClass().
            JsonElement nameElement = epp.get("name");
            if (nameElement != null) vpnCfg.setName((String) ctx.deserialize( nameElement, String.class ));
            
            JsonElement typeCfgElement = epp.get("typeConfig");
            if (typeCfgElement != null) {
                JsonObject typeCfgObj = typeCfgElement.getAsJsonObject();

                // Keys are checked in the order AnyConnect, IPSec, L2TP. If several are present,
                // the first match wins and the rest are ignored.
                if (typeCfgObj.get(TYPECONFIG_ANYCONNECT) != null) {
                    vpnCfg.setTypeConfig((AnyConnectConfig) ctx.deserialize(typeCfgObj.get(TYPECONFIG_ANYCONNECT), AnyConnectConfig.class));

                } else if (typeCfgObj.get(TYPECONFIG_IPSec) != null) {
                    vpnCfg.setTypeConfig((IpSecConfig) ctx.deserialize(typeCfgObj.get(TYPECONFIG_IPSec), IpSecConfig.class));

                } else if (typeCfgObj.get(TYPECONFIG_L2TP) != null) {
                    vpnCfg.setTypeConfig((L2TPConfig) ctx.deserialize(typeCfgObj.get(TYPECONFIG_L2TP), L2TPConfig.class));

                } else {
                    // Any other key fails the whole parse. updateVPNProfile rethrows it, and
                    // commandHandler turns it into an error result with this message.
                    throw new JsonParseException("It's not supported profile: " + typeCfgObj.toString());
                }

            }
            return vpnCfg;
        }
    }

}
