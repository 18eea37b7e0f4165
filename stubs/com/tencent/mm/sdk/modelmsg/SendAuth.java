/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: the sign-in request and its answer. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** The one-time code that the app's server exchanges for the account. */
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
