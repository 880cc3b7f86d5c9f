// Stand-in for ShareSDK's OnekeyShare (not served by Maven Central): hands the share to Android's own
// share sheet (an ACTION_SEND chooser) with its title, text and link; the user picks the app there.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    /** There is no sign-in to skip: the chosen app shares as its own user. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The share sheet carries text only, so the image is not sent. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        // setUrl and setTitleUrl fill one field here, so whichever is called last is the link
        // shared; ShareSDK keeps the two apart for different platforms.
        this.url = titleUrl;
    }

    /** The share sheet lists every app that can share; the user picks one there. */
    public void setPlatform(String platform) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text == null ? url : text + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
