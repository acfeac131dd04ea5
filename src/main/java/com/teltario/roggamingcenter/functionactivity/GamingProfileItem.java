/*
 * One row of the gaming profile list: its image, its name and whether its radio button is checked.
 * The image is either given as a Bitmap or decoded from bytes, and null or empty bytes give no
 * image.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GamingProfileItem {

    Bitmap  ProfileImage = null;
    String  ProfileName = null;

    boolean IsChecked = false;

    static  Bitmap  Bytes2Bimap(byte[] b)
    {

        if (b!=null && b.length!=0) {

            // BitmapFactory.decodeByteArray returns null when the bytes do not form a decodable
            // image.
            return BitmapFactory.decodeByteArray(b, 0, b.length);

        } else {
            return null;
        }
    }

    public GamingProfileItem(  byte[] profileimage,String profilename ,boolean ischecked)
    {
        ProfileImage = Bytes2Bimap(profileimage);
        ProfileName = profilename;
        IsChecked = ischecked;

    }

    public GamingProfileItem( Bitmap profileimage,String profilename ,boolean ischecked)
    {
        ProfileImage = profileimage;
        ProfileName = profilename;
        IsChecked = ischecked;

    }




}
