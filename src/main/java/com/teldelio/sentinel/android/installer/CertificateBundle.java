/*
 * Holds a certificate entry's name, path and raw bytes from the constructor, plus certificate, CA
 * certificate and private key fields that stay null until callers set them.
 */
package com.teldelio.sentinel.android.installer;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class CertificateBundle
{
    public String name;
    public String path;
    public byte[] data;

    public X509Certificate certificate;

    public X509Certificate caCertificate;

    public PrivateKey privateKey;

    private boolean ready = false;

    public CertificateBundle(String name, String path, byte[] data)
    {
        this.name = name;
        this.path = path;
        this.data = data;
    }
    
    
}
