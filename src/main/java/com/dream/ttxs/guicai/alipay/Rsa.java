/*
 * Signs order text with SHA1withRSA using a Base64 PKCS8 RSA private key. It returns the signature
 * as Base64, or null when the key cannot be decoded or the signing fails.
 */
package com.dream.ttxs.guicai.alipay;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 订单签名：用商户的RSA私钥（PKCS8，Base64编码）对订单信息做SHA1WithRSA签名
 */
public class Rsa {

	/**
	 * @param content    待签名的订单信息
	 * @param privateKey 商户私钥，PKCS8格式，Base64编码
	 * @return Base64编码的签名；私钥无效等签名失败时为null
	 */
	public static String sign(String content, String privateKey) {
		try {
			byte[] keyBytes = Base64.decodeBase64(privateKey);
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(keyBytes));
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key);
			// The content is signed as UTF-8 bytes, so whoever verifies it must use the same
			// encoding for non-ASCII order text.
			signer.update(content.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeBase64String(signer.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
