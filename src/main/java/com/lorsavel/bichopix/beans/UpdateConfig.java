/*
 * Public-field holder for an update policy: minimum version, download URL and a force flag.
 */
package com.lorsavel.bichopix.beans;

public class UpdateConfig {
    public int versaoMinima;
    public String urlDownload;
    public boolean forcar;
}
