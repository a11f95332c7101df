/*
 * Keeps the app's settings in the private SharedPreferences file "voicelockscreen" as typed
 * key-value pairs. Each setting has a getter that returns a fixed default when nothing was saved,
 * and a setter that writes through the one editor made in the constructor and commits at once, so
 * the value is on disk when the setter returns. Several accessors use a key whose text differs
 * from the method name. Changing a key string makes the saved value unreachable, and users fall
 * back to the default.
 */
package com.dm.apps.voicelockscreen.kk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Any code that opens a SharedPreferences file with this name reads and writes the same
     * values.
     */
    private String PREFMANAGER_NAME = "voicelockscreen";
    int APP_STA = 0;
    private String Loginsucess = "Loginsucess";
    private String serviceonoff = "serviceonoff";
    private String comesplash = "comesplash";
    private String flash = "flash";
    private String face = "face";
    private String pattern = "pattern";
    private String pin = "pin";
    private String question = "question";
    private String galimg = "galimg";

    private String StopService = "StopService";

    private String firstinstall = "firstinstall";
    private String permission_check = "permission_check";

    /**
     * Public key strings. The markall key backs get/setservicecompleteoff and chargingonoff backs
     * get/setchargingonoff.
     */
    public String Animationnumber = "Animationnumber", frametint = "frametint", tonenumber = "tonenumber", markall = "markall",
            chargingonoff = "chargingonoff";

    private String position = "position";
    private String animation_rotation = "animation_rotation";

    public String animation_opacity = "animation_opacity";
    public String animation_size = "animation_size";
    public String theme_number = "theme_number";
    public String charging_screen = "charging_screen";
    private String settingbtn_visibale = "settingbtn_visibale";
    private String txtcolor = "txtcolor";
    private String fonts = "fonts";

    private String clockstyle = "clockstyle";

    private String bgnum = "bgnum";

    private String galleryimg = "galleryimg";
    private String pick_img = "pick_img";

    private String galleryonoff = "galleryonoff";

    private String changecoloryesno = "changecoloryesno";
    private String fontyesno = "fontyesno";
    private String bgyesno = "bgyesno";

    /**
     * The editor is opened once here and reused, so each setter can put and commit without calling
     * edit() again. The lint suppression covers this edit() call, which has no commit in the
     * constructor.
     */
    @SuppressLint("CommitPrefEdits")
    public Preferences(Context context) {
        pref = context.getSharedPreferences(PREFMANAGER_NAME,
                Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Defaults to 1 when "markall" is unset, while getchargingonoff defaults to 0.
     */
    public int getservicecompleteoff() {
        return pref.getInt(markall, 1);
    }

    public void setservicecompleteoff(int networkid) {
        editor.putInt(markall, networkid);
        // commit writes synchronously and returns a success flag. This setter and every other one
        // ignore that flag.
        editor.commit();
    }

    public int getchargingonoff() {
        return pref.getInt(chargingonoff, 0);
    }

    public void setchargingonoff(int networkid) {
        editor.putInt(chargingonoff, networkid);
        editor.commit();
    }

    /**
     * False until setStop stores a value under "StopService".
     */
    public boolean getStop() {
        return pref.getBoolean(StopService, false);
    }

    public void setStop(boolean ok) {
        editor.putBoolean(StopService, ok);
        editor.commit();
    }

    /**
     * Kept as text and returns "no" until a value is saved.
     */
    public String getpermison_ckeck() {
        return pref.getString(permission_check, "no");
    }

    public void setpermison_ckeck(String ok) {
        editor.putString(permission_check, ok);
        editor.commit();
    }

    /**
     * False on a fresh install until setfirsttimeinstall(true) is stored.
     */
    public boolean getfirsttimeinstall() {
        return pref.getBoolean(firstinstall, false);
    }

    public void setfirsttimeinstall(boolean ok) {
        editor.putBoolean(firstinstall, ok);
        editor.commit();
    }



    public int gettonenumber() {
        return pref.getInt(tonenumber, 0);
    }

    public void settonenumber(int networkid) {
        editor.putInt(tonenumber, networkid);
        editor.commit();
    }

    /**
     * -1 when no animation has been chosen. getsize, getrotation and getsetting also use -1 as
     * their default.
     */
    public int getAnimnumber() {
        return pref.getInt(Animationnumber, -1);
    }

    public void setAnimnumber(int networkid) {
        editor.putInt(Animationnumber, networkid);
        editor.commit();
    }

    public int getsize() {
        return pref.getInt(animation_size, -1);
    }

    public void setsize(int networkid) {
        editor.putInt(animation_size, networkid);
        editor.commit();
    }

    /**
     * Defaults to 1, not to the -1 used by the neighbouring size and rotation getters.
     */
    public int getopacity() {
        return pref.getInt(animation_opacity, 1);
    }

    public void setopacity(int networkid) {
        editor.putInt(animation_opacity, networkid);
        editor.commit();
    }

    public int getrotation() {
        return pref.getInt(animation_rotation, -1);

    }

    public void setrotation(int networkid) {
        editor.putInt(animation_rotation, networkid);
        editor.commit();
    }

    /**
     * Theme number 1 is returned until settheme stores another.
     */
    public int gettheme() {
        return pref.getInt(theme_number, 1);
    }

    public void settheme(int networkid) {
        editor.putInt(theme_number, networkid);
        editor.commit();
    }

    /**
     * Backed by the "settingbtn_visibale" key, with -1 when unset.
     */
    public int getsetting() {
        return pref.getInt(settingbtn_visibale, -1);
    }

    public void setsetting(int networkid) {
        editor.putInt(settingbtn_visibale, networkid);
        editor.commit();
    }

    public int getchargingscreen() {
        return pref.getInt(charging_screen, 1);
    }

    public void setchargingscreen(int networkid) {
        editor.putInt(charging_screen, networkid);
        editor.commit();
    }

    /**
     * Reads the "txtcolor" key whatever the method name suggests. Default 1.
     */
    public int getpatterncode() {
        return pref.getInt(txtcolor, 1);
    }

    public void setpatterncode(int networkid) {
        editor.putInt(txtcolor, networkid);
        editor.commit();
    }

    /**
     * Backed by the "fonts" key. Default 1.
     */
    public int getlocktype() {
        return pref.getInt(fonts, 1);
    }

    public void setlocktype(int networkid) {
        editor.putInt(fonts, networkid);
        editor.commit();
    }

    /**
     * Backed by the "bgnum" key. Default 1.
     */
    public int getpinlock() {
        return pref.getInt(bgnum, 1);
    }

    public void setpinlock(int networkid) {
        editor.putInt(bgnum, networkid);
        editor.commit();
    }

    public int getclockstyle() {
        return pref.getInt(clockstyle, 1);
    }

    public void setclockstyle(int networkid) {
        editor.putInt(clockstyle, networkid);
        editor.commit();
    }

    /**
     * Backed by the "changecoloryesno" key.
     */
    public int getchangetxtcolor() {
        return pref.getInt(changecoloryesno, 1);
    }

    public void setchangetxtcolor(int networkid) {
        editor.putInt(changecoloryesno, networkid);
        editor.commit();
    }

    public int getfontyesno() {
        return pref.getInt(fontyesno, 1);
    }

    public void setfontyesno(int networkid) {
        editor.putInt(fontyesno, networkid);
        editor.commit();
    }


    public boolean getcometosplash() {
        return pref.getBoolean(comesplash, false);
    }

    /**
     * Writes the same "comesplash" key that getcometosplash reads.
     */
    public void setcometofromesplash(boolean ok) {
        editor.putBoolean(comesplash, ok);
        editor.commit();
    }

    public boolean getserviceonoff() {
        return pref.getBoolean(serviceonoff, false);
    }

    public void setserviceonoff(boolean ok) {
        editor.putBoolean(serviceonoff, ok);
        editor.commit();
    }

    /**
     * Backed by the "flash" key, which is separate from the "comesplash" key of getcometosplash.
     */
    public boolean getfromesplash() {
        return pref.getBoolean(flash, false);
    }

    public void setfromesplash(boolean ok) {
        editor.putBoolean(flash, ok);
        editor.commit();
    }

    public boolean getLogingSucess() {
        return pref.getBoolean(Loginsucess, false);
    }

    public void setLogingSucess(boolean ok) {
        editor.putBoolean(Loginsucess, ok);
        editor.commit();
    }

    /**
     * The face, pattern, pin and question flags are four independent booleans, each false until
     * set.
     */
    public boolean getfacefirst() {
        return pref.getBoolean(face, false);
    }

    public void setfacefirst(boolean ok) {
        editor.putBoolean(face, ok);
        editor.commit();
    }

    public boolean getpatternfirst() {
        return pref.getBoolean(pattern, false);
    }

    public void setpatternfirst(boolean ok) {
        editor.putBoolean(pattern, ok);
        editor.commit();
    }

    public boolean getpinfirst() {
        return pref.getBoolean(pin, false);
    }

    public void setpinfirst(boolean ok) {
        editor.putBoolean(pin, ok);
        editor.commit();
    }

    public boolean getsecurityfirst() {
        return pref.getBoolean(question, false);
    }

    public void setsecurityfirst(boolean ok) {
        editor.putBoolean(question, ok);
        editor.commit();
    }

    /**
     * Backed by the "position" key and stored as plain text.
     */
    public String getsecurityans() {
        return pref.getString(position, "");
    }

    public void setsecurityans(String networkid) {
        editor.putString(position, networkid);
        editor.commit();
    }

    /**
     * Backed by the "galleryonoff" key, with 0 when unset.
     */
    public int getquestionno() {
        return pref.getInt(galleryonoff, 0);
    }

    public void setquestionno(int networkid) {
        editor.putInt(galleryonoff, networkid);
        editor.commit();
    }

    /**
     * Returns the relative path "bg/bgg_1.png" until a background is chosen.
     */
    public String getbgimage() {
        return pref.getString(galleryimg, "bg/bgg_1.png");
    }

    public void setbgimage(String networkid) {
        editor.putString(galleryimg, networkid);
        editor.commit();
    }

    /**
     * Backed by "pick_img", which is separate from the "galleryimg" key behind getbgimage.
     */
    public String getgallery_img() {
        return pref.getString(pick_img, "");
    }

    public void setgallery_img(String networkid) {
        editor.putString(pick_img, networkid);
        editor.commit();
    }


    /**
     * Backed by the "galimg" key, false when unset.
     */
    public boolean get_active() {
        return pref.getBoolean(galimg, false);
    }

    public void set_active(boolean ok) {
        editor.putBoolean(galimg, ok);
        editor.commit();
    }

}
