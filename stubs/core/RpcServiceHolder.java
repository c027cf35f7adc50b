// Stand-in for the one-click login SDK's RPC holder (a sign-in service, not rebuilt). The SDK's
// RPC setup has no gateway to reach here, so no client is set up.
package core;

public final class RpcServiceHolder {
    public static RpcClient client;

    private RpcServiceHolder() {}
}
