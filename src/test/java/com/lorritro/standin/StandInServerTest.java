package com.lorritro.standin;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.models.APIRequest;
import com.lorritro.models.OTPMaster;
import com.lorritro.models.UserLoginInfoDTO;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;

/** The stand-in server over HTTPS, trusted through the app's CA file, with the app's cipher and models. */
public class StandInServerTest {
    private final Gson gson = new Gson();
    private final EncryptDecryptUtil cipher = new EncryptDecryptUtil();
    private final Map<String, String> texts = new HashMap<>();
    private final StandInServer server;
    private final OkHttpClient http;

    public StandInServerTest() throws Exception {
        server = new StandInServer().start();
        server.sms = texts::put;
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("ca", java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream("src/main/res/raw/lorritro.crt")));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(null, tmf.getTrustManagers(), null);
        http = new OkHttpClient.Builder().sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]).build();
    }

    @After
    public void stop() { server.stop(); }

    private JsonObject call(String action, Object entity) throws Exception {
        APIRequest req = new APIRequest();
        req.setAction(action);
        req.setEntity(cipher.encrypt(gson.toJson(entity)));
        req.setOthers("");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(req));
        String json = http.newCall(new Request.Builder().url(server.baseUrl() + action.replaceFirst("^/", "")).post(body).build()).execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private String entity(JsonObject reply) { return cipher.decrypt(reply.get("entity").getAsString()); }

    private Map<String, Object> device(String mobile, String key, String value) {
        Map<String, Object> m = new HashMap<>();
        m.put("loginUserMobileNumber", mobile);
        m.put(key, value);
        return m;
    }

    @Test
    public void signsInByNumberOtpAndPasscode() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("userMobileNumber", "9000000001");
        login.put("appType", "");
        assertEquals("NEW", gson.fromJson(entity(call("mobile/v1/checkUserLogin", login)), UserLoginInfoDTO.class).getCurrentStatus());
        login.put("userMobileNumber", "9876543210");
        UserLoginInfoDTO known = gson.fromJson(entity(call("mobile/v1/checkUserLogin", login)), UserLoginInfoDTO.class);
        assertEquals("approved ACCESS_CODE", known.getCurrentStatus() + " " + known.getVerificationType());

        OTPMaster master = new OTPMaster();
        master.setMobileNo("9876543210");
        master.setOtpType("Login Otp");
        assertEquals("success", call("/all/generateotp", master).get("status").getAsString());
        Matcher sms = Pattern.compile("Use (\\d{6}) as your OTP").matcher(texts.get("9876543210"));
        sms.find();
        Map<String, Object> otp = new HashMap<>();
        otp.put("mobileDetails", device("9876543210", "otp", "000001"));
        assertEquals("Failure", JsonParser.parseString(entity(call("/mobile/processMobileOtpValidation", otp))).getAsJsonObject().get("result").getAsString());
        otp.put("mobileDetails", device("9876543210", "otp", sms.group(1)));
        assertEquals("Success", JsonParser.parseString(entity(call("/mobile/processMobileOtpValidation", otp))).getAsJsonObject().get("result").getAsString());

        assertEquals("failure", call("/mobile/validatePasscode", device("9876543210", "accessCode", "9999")).get("status").getAsString());
        assertEquals("true", entity(call("/mobile/validatePasscode", device("9876543210", "accessCode", "1234"))));
    }
}
