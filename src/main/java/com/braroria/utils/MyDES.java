/*
 * Encrypts and decrypts strings with DES in ECB mode, using an 8-character key and Base64 text for
 * the ciphertext. encrypt pads the plaintext's GB2312 bytes with NUL characters from
 * getZeroPadding up to a multiple of 8, encrypts them and Base64-encodes the result. decrypt
 * reverses those steps and then strips every NUL character. Both return an empty string for a null
 * value or key, or for a key whose trimmed length is not 8.
 */
package com.braroria.utils;

import it.sauronsoftware.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MyDES {
	
	//字符集
	private static final String CHAR_SET = "GB2312";
	/**
	 * With NoPadding the cipher rejects input that is not a whole number of 8-byte blocks, which
	 * is why encrypt appends getZeroPadding first.
	 */
	private static final String CIPHER_RULE = "DES/ECB/NoPadding";

    /**
     * 加密
     *
     * @param value 加密对象
     * @param key   密钥
     * @return 加密后字符串
     * @throws Exception
     */
    public static String encrypt(String value, String key) throws Exception {
        String info = "";
		if(value == null || key == null)
			return info;
		
		if (key.trim().length() != 8) 
    		return info;
        
        byte[] crypted = null;
        try {
            // DESKeySpec takes the first 8 bytes of the untrimmed UTF-8 key, so any bytes past the
            // eighth are ignored.
            DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));

            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = skf.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(CIPHER_RULE);
            cipher.init(Cipher.ENCRYPT_MODE, securekey);

            //NoPadding模式下补齐到8字节的整数倍
            value += getZeroPadding(value.getBytes(CHAR_SET).length);
            
            // The padding count is taken from the GB2312 byte length, and NUL is one byte in
            // GB2312, so 5 bytes become 5 + 3 = 8 bytes, a single block.
            crypted = Base64.encode(cipher.doFinal(value.getBytes(CHAR_SET)));
            
            if(crypted != null)
            	info = new String(crypted);
        } finally {
        	crypted = null;
        }
        
        return info;
    }

    /**
     * 解密
     *
     * @param value 解密对象
     * @param key   密钥
     * @return 解密后字符串
     * @throws Exception
     */
    public static String decrypt(String value, String key) throws Exception {
    	String info = "";
    	if(value == null || key == null)
			return info;
    	
    	if (key.trim().length() != 8) 
    		return info;
		
		byte[] decrypted = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));

            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = skf.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(CIPHER_RULE);
            cipher.init(Cipher.DECRYPT_MODE, securekey);

            // Decoded bytes that are not a multiple of 8 make doFinal throw, and the exception
            // reaches the caller because there is no catch.
            decrypted = cipher.doFinal(Base64.decode(value.getBytes(CHAR_SET)));
            if(decrypted != null)
            	info = new String(decrypted, CHAR_SET);

        } finally {
        	decrypted = null;
        }
        
        // Removing every NUL drops the padding, and also any NUL that was part of the original
        // text.
        return info.replace("\0", "");
    }
    
    /**
     * Works as follows: length 13 gives rollup 5 and 8 - 5 = 3 NULs; length 16 or 0 gives rollup 0
     * and an empty string, so full blocks get no extra block.
     */
    private static String getZeroPadding(int length) {
    	String info = "";
    	
    	StringBuffer str = new StringBuffer();
    	int rollup = length % 8;
        if (rollup > 0) {
        	rollup = 8 - rollup;
	        for (int i = 0; i < rollup; i++)
	            str.append("\0");
	        info = str.toString();
        }

    	return info;
    }
	
}
