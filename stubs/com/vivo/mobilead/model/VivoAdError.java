package com.vivo.mobilead.model;

/**
 * Stand-in for the vivo ad SDK's banner error.
 */
public class VivoAdError {
}
