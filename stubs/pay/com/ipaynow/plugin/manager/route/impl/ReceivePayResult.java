/* Stand-in for iPayNow's payment SDK (a billing service, not rebuilt here): its result callback. */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
