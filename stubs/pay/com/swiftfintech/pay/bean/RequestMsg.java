/* Stand-in for SwiftPass's payment SDK (a billing service, not rebuilt here): the order it is given. */
package com.swiftfintech.pay.bean;

import android.os.Bundle;

public class RequestMsg {
    public final Bundle fields = new Bundle();

    public void setTokenId(String tokenId) {
        fields.putString("token_id", tokenId);
    }

    public void setAppId(String appId) {
        fields.putString("app_id", appId);
    }

    public void setMiniProgramId(String miniProgramId) {
        fields.putString("mini_program_id", miniProgramId);
    }

    public void setMiniProgramType(String miniProgramType) {
        fields.putString("mini_program_type", miniProgramType);
    }

    public void setTradeType(String tradeType) {
        fields.putString("trade_type", tradeType);
    }

    public void setMoney(double money) {
        fields.putDouble("money", money);
    }

    public void setOutTradeNo(String outTradeNo) {
        fields.putString("out_trade_no", outTradeNo);
    }
}
