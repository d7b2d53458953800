/* Stand-in for the vivo union SDK's VivoPayInfo (billing, which is not rebuilt here). */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {

    private final Map<String, String> params;

    private VivoPayInfo(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> toMapParams() {
        return new HashMap<String, String>(params);
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<String, String>();

        public Builder setProductName(String productName) {
            params.put("productName", productName);
            return this;
        }

        public Builder setProductDes(String productDes) {
            params.put("productDes", productDes);
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            params.put("productPrice", productPrice);
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            params.put("vivoSignature", vivoSignature);
            return this;
        }

        public Builder setAppId(String appId) {
            params.put("appId", appId);
            return this;
        }

        public Builder setTransNo(String transNo) {
            params.put("transNo", transNo);
            return this;
        }

        public Builder setUid(String uid) {
            params.put("uid", uid);
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            params.put("extInfo", extInfo);
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(new HashMap<String, String>(params));
        }
    }
}
