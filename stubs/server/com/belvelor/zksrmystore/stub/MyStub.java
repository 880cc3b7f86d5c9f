/*
 * 后端替身, 我的: stands in for the back-end's endpoints of the "my" module (the merchant's profile)
 * and of push registration. Made in StubServer's constructor; works on its tables:
 * the account's row in "user", and "push_channel" {user_id, userType, channelId}, the channel that
 * the push service gave the app on this account's device.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.google.gson.JsonObject;

public class MyStub {
    /** The profile fields that MerchantEditAct sends (User field names). */
    private static final String[] PROFILE = {"name", "nickname", "contact_name", "phone", "email", "face_domain",
            "face_url", "province_code", "city_code", "area_code", "contact_addr", "industry_name", "add_date"};
    private final StubServer s;

    MyStub(StubServer s) {
        this.s = s;
        s.route("business/modifyBUserInfo", this::modifyUserInfo);
        s.route("push/setChannelId", this::setChannelId);
    }

    /** User (the edited fields) -> "": the account takes the fields that were sent. */
    private Object modifyUserInfo(StubServer.Call call) {
        JsonObject req = call.obj();
        for (String field : PROFILE) {
            if (req.has(field)) {
                call.user.add(field, req.get(field));
            }
        }
        return "";
    }

    /** Map{userType, channelId} -> "": the account's device is reached on this channel from now on. */
    private Object setChannelId(StubServer.Call call) {
        JsonObject req = call.obj();
        JsonObject channel = s.first("push_channel", c -> integer(c, "user_id") == integer(call.user, "id"));
        if (channel == null) {
            channel = new JsonObject();
            channel.addProperty("user_id", integer(call.user, "id"));
            s.insert("push_channel", channel);
        }
        channel.addProperty("userType", str(req, "userType"));
        channel.addProperty("channelId", str(req, "channelId"));
        return "";
    }
}
