/*
 * Plain holder for the account id, token and expiry read from the web result before they are sent
 * on as plugin JSON.
 */
package com.tencent.gcloud.msdk.uno;

public class UnoAuthData
{
    public String uid;
    public String token;
    public long expire;
}
