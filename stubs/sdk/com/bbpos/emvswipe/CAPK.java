/*
 * Stand-in for the closed BBPOS EMV Swipe SDK's CAPK (a certificate authority public key entry of the
 * audio reader). The app only names the type in a listener callback; no member is used.
 */
package com.bbpos.emvswipe;

public class CAPK {
}
