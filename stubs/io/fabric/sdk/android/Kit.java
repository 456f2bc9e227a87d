/*
 * Stand-in for Fabric's Kit: a service that Fabric.with starts. Nothing is sent anywhere.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
