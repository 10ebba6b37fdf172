/*
 * Reads the claims of a JWT identity token. The middle of its three dot-separated parts is
 * Base64url-decoded, read as UTF-8 JSON and mapped by Gson onto EsiaJWTIdentityTokenData. A token
 * with any other part count yields null.
 */
package ru.welderex.mydocapp;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaJWTIdentityTokenData;

public class JWTTokenUtils {

    public static EsiaJWTIdentityTokenData getTokenPayload(String tokenJwt) {
        EsiaJWTIdentityTokenData resultToken;
        String tokenPayload, decoded;
        try {

            Gson gson = new Gson();
            // The dot is escaped because split takes a regex. split also drops trailing empty
            // strings, so a token like a.b. splits into 2 parts and returns null.
            String[] parts = tokenJwt.split("\\.");

            if(parts.length !=3)
                return null;

            tokenPayload = parts[1];
            // JWT parts use the URL-safe alphabet, with - and _ in place of + and /.
            byte[] decodedPayload = Base64.decode(tokenPayload, Base64.URL_SAFE);
            decoded = new String(decodedPayload, "UTF-8");
            resultToken = gson.fromJson(decoded, EsiaJWTIdentityTokenData.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        if(resultToken == null)
            return null;
        else
            return resultToken;
    }
}
