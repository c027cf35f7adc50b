// Stand-in for the one-click login SDK's RPC client (a sign-in service's gateway, not rebuilt).
package core;

import com.mpaas.onelogin.rpc.data.LogReportRequest;
import com.mpaas.onelogin.rpc.data.OneLoginDataGwRequest;
import com.mpaas.onelogin.rpc.data.OneLoginDataGwResponse;
import com.mpaas.onelogin.rpc.data.OnePassDataGwRequest;

public class RpcClient {
    public interface Facade {
        OneLoginDataGwResponse oneLoginDataStandard(OneLoginDataGwRequest request);

        OneLoginDataGwResponse localVerifyStandard(OnePassDataGwRequest request);

        OneLoginDataGwResponse logReport(LogReportRequest request);
    }

    public final Facade facade;

    public RpcClient(Facade facade) {
        this.facade = facade;
    }
}
