/*
 * Builds Alipay 2.0 order strings from a parameter map. buildOrderParam joins URL-encoded pairs in
 * the map's own order, while getSign sorts the keys, joins raw values and signs that text with a
 * Base64 PKCS#8 RSA key. The caller joins the two results with '&' to form the final order string.
 */
package com.ralviria.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 支付宝 2.0 订单串：参数拼接与 RSA/RSA2 签名。
 */
public class OrderInfoUtil2_0 {

    /**
     * key=URL编码的value，以 & 连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order; only the signed content is sorted.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(keyValue(entry.getKey(), entry.getValue(), true));
        }
        return sb.toString();
    }

    /**
     * 按 key 排序拼接（不编码）后签名，返回 "sign=URL编码的签名"；私钥无效时签名为空
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys are sorted so the signed text has one canonical order whatever the map type.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) content.append('&');
            // Values are signed unencoded, while the order string itself carries them encoded.
            content.append(keyValue(key, map.get(key), false));
        }
        String sign = sign(content.toString(), rsaKey, rsa2);
        // A failed signature becomes "sign=" with an empty value rather than an exception.
        return "sign=" + encode(sign == null ? "" : sign);
    }

    private static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            // rsa2 selects SHA-256 with RSA; otherwise SHA-1 with RSA is used.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line, so URL encoding adds no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogTool.e("OrderInfoUtil2_0.sign " + e);
            return null;
        }
    }

    private static String keyValue(String key, String value, boolean isEncode) {
        // A null value is sent as an empty string, e.g. key=.
        String v = value == null ? "" : value;
        return key + "=" + (isEncode ? encode(v) : v);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
