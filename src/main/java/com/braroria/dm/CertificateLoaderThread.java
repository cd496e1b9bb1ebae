package com.braroria.dm;

import android.content.Context;

import com.solmetro.android.gdagent.R;
import com.braroria.rpc.provision.ActivationType;

import java.security.KeyStore;

public class CertificateLoaderThread extends Thread {
    Context context;
    KeyStore keyStore;
    String keyStoreAlias;
    ActivationType callback;
    
    /*
     *  Loads the root certificates into a key store and keeps its password and the callback.
     */
    public CertificateLoaderThread(Context context, ActivationType callback) {
        // create a KeyStore with all the certificates and load it up
        this.context = context;
        int[] rawRootCertIds = {R.raw.rootcert, R.raw.cloudservices};
        String[] rootCertAliases = {"rootca", "cloudservicesca"};
        keyStore = BootKeyStore.loadRootStore(context, rawRootCertIds, rootCertAliases);
        keyStoreAlias = BootKeyStore.getRootPassword();
        this.callback = callback;
    }

	@Override
	public void run() {
		// nothing to do here
	}
}
