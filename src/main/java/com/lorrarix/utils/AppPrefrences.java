package com.lorrarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Application Preferences used to store values in application's shared preferences
 */
public class AppPrefrences {

    /**
     * {@link # APP_SHARED_PREFS}
     *  The application's shared preferences.
     */
    private static final String APP_SHARED_PREFS = "foodtalkapp";

    /**
     * {@link # appSharedPreferences}
     * Object of the Shared Preference class.
     */
    private SharedPreferences appSharedPreferences;

    /**
     * {@link # prefEditor}
     * Object for the Editor interface used to modify the content
     * of a SharedPreferences object.
     */
    private SharedPreferences.Editor prefEditor;


    /**
     * Constructor
     * @param context the context of application's class.
     */
    public AppPrefrences(Context context) {
        this.appSharedPreferences = context.getSharedPreferences(APP_SHARED_PREFS,
                Context.MODE_PRIVATE);
        this.prefEditor = appSharedPreferences.edit();
    }


    /**
     * Set the current screen height in shared preferences.
     * @param height current screen height.
     */
    public void setScreenHeight(int height) {
        prefEditor.putInt("SCREEN_HEIGHT", height);
        prefEditor.commit();
    }

    /**
     * Fetch current screen height from shared preferences.
     */
    public int getScreenHeight() {
        return appSharedPreferences.getInt("SCREEN_HEIGHT", 0);
    }



    /**
     * Fetch current screen width from shared preferences.
     */
    public int getScreenWidth() {
        return appSharedPreferences.getInt("SCREEN_WIDTH", 0);
    }



    /**
     * Set the current screen width in shared preferences.
     * @param width current screen width.
     */
    public void setScreenWidth(int width) {
        prefEditor.putInt("SCREEN_WIDTH", width);
        prefEditor.commit();
    }


    /**
     * Store facebook user name into the sharedpreferences.
     * @param userName facebook user's name.
     */
    public void setFBUserName(String userName) {
        prefEditor.putString("SETFBUSERNAME", userName);
        prefEditor.commit();
    }

    /**
     * Fetch facebook user's name from shared preferences.
     * @return facebook user's name.
     */
    public String getFBUserName() {
        return appSharedPreferences.getString("SETFBUSERNAME", "");
    }

    /**
     * Store facebook user's ID into the sharedpreferences.
     * @param userEmail facebook user's ID.
     */
    public void setFB_ID(String userEmail) {
        prefEditor.putString("SETFB_ID", userEmail);
        prefEditor.commit();
    }

    /**
     * Fetch facebook user's ID from shared preferences.
     * @return facebook user's ID.
     */
    public String getFB_ID() {
        return appSharedPreferences.getString("SETFB_ID", "");
    }


    /**
     * Store the facebook profile picture bitmap URL into the sharedpreferences.
     * @param imgURL facebook user's profile picture url.
     */
    public void setMypofileImageURL(String imgURL) {
        prefEditor.putString("SETMYPOFILEIMAGEURL", imgURL);
        prefEditor.commit();
    }

    /**
     * Fetch facebook profile picture URL from the shared preferences.
     * @return the facebook profile picture url
     */
    public String getMyProfileImageURL() {
        return appSharedPreferences.getString("SETMYPOFILEIMAGEURL", "");
    }


    /**
     * Retrieve user name from shared preferences for email login.
     * @return the User Name
     */
    public String getEmailUserName() {
        return appSharedPreferences.getString("GETEMAILUSERNAME", "");
    }

    /**
     * Store email user name into the sharedpreferences.
     * @param userName email user's name.
     */
    public void setEmailUserName(String userName) {
        prefEditor.putString("GETEMAILUSERNAME", userName);
        prefEditor.commit();
    }


    /**
     * Store the image path selected from gallery into the shared preferences.
     * @param imagePath the image path.
     */
    public void setImagePath(String imagePath) {
        prefEditor.putString("SETIMAGEPATH", imagePath);
        prefEditor.commit();
    }

    /**
     * Retrieve  image path selected from gallery from the shared preferences.
     * @return the image path.
     */
    public String getImagePath() {
        return appSharedPreferences.getString("SETIMAGEPATH", "");
    }


    /**
     * Store the login type of the user in shared preferences.
     * @param type the type of login .
     */
    public void setLoginType(String type){
        prefEditor.putString("SETLOGINTYPE", type);
        prefEditor.commit();
    }

    /**
     * Retrieve the login type of the user from shared preferences.
     * @return the type of login.
     */
    public String getLoginType(){
        return appSharedPreferences.getString("SETLOGINTYPE", "");
    }

    /**
     * Store the user name of the user in shared preferences.
     * @param userName the Name of the user.
     */
    public void setUserName(String userName){
        prefEditor.putString("SETUSERNAME", userName);
        prefEditor.commit();
    }

    /**
     * Retrieve the user name of the user from shared preferences.
     * @return the Name of the user.
     */
    public String getUserName(){
        return appSharedPreferences.getString("SETUSERNAME", "");
    }


    /**
     * Store the user id the user in shared preferences.
     * @param userId the ID of the user.
     */
    public void setUserId(String userId){
        prefEditor.putString("SETUSERID", userId);
        prefEditor.commit();
    }

    /**
     * Retrieve the user id of the user from shared preferences.
     * @return the ID of the user.
     */
    public String getUserId(){
        return appSharedPreferences.getString("SETUSERID", "");
    }


    /**
     * Store the user email in shared preferences.
     * @param email the user's email added at login time.
     */
    public void setUserEmail(String email) {
        prefEditor.putString("SETUSEREMAIL", email);
        prefEditor.commit();
    }

    /**
     * Retrieve the user email in shared preferences.
     * @return the user email.
     */
    public String getUserEmail() {
        return appSharedPreferences.getString("SETUSEREMAIL", "");
    }


    /**
     * Store the user's password into the shared Preferences.
     * @param password the user's password added at login time.
     */
    public void setUserPassword(String password){
        prefEditor.putString("SETUSERPASSWORD", password);
        prefEditor.commit();
    }

    /**
     * Retrieve the user's password from the shared Preferences.
     * @return the user's password added at login time.
     */
    public String getUserPassword(){
        return appSharedPreferences.getString("SETUSERPASSWORD", "");
    }


    /**
     * Store the user image path in the shared Preferences.
     * @param image the user's image added at login time.
     */
    public void setUserImagePath(String image){
        prefEditor.putString("SETUSERIMAGEPATH", image);
        prefEditor.commit();
    }

    /**
     * Retrieve the user image path from the shared Preferences.
     * @return the user's image path added at login time.
     */
    public String getUserImagePath(){
        return appSharedPreferences.getString("SETUSERIMAGEPATH", "");
    }




    /**
     * Store the latitude. This method is used to store the latitude in shared preferences.
     * @param latitude the latitude.
     */
    public void setCurrentLatitude(double latitude) {
        prefEditor.putString("CURRENT_LATITUDE", Double.toString(latitude));
        prefEditor.commit();
    }

    /**
     * Fetch latitude from shared preferences.
     */
    public double getCurrentLatitude() {
        return Double.parseDouble(appSharedPreferences
                .getString("CURRENT_LATITUDE", "0.0"));
    }


    /**
     * Store the longitude. This method is used to store the longitude in shared preferences.
     * @param longitude longitude.
     */
    public void setCurrentLongitude(double longitude) {
        prefEditor.putString("CURRENT_LONGITUDE", Double.toString(longitude));
        prefEditor.commit();
    }

    /**
     * Fetch longitude from shared preference.
     */
    public double getCurrentLongitude() {
        return Double.parseDouble(appSharedPreferences.
                getString("CURRENT_LONGITUDE", "0.0"));
    }


    /**
     * Store the facebook login button status i.e visible or gone
     * @param status facebook button status visible or gone.
     */
    public void setFbButtonStatus(boolean status) {
        prefEditor.putBoolean("SETFBBUTTONSTATUS", status);
        prefEditor.commit();
    }

    /**
     * Store the instagram login button status i.e visible or gone
     * @param status instagram button status visible or gone.
     */
    public void setInstaButtonStatus(boolean status) {
        prefEditor.putBoolean("SETINSTABUTTONSTATUS", status);
        prefEditor.commit();
    }

    /**
     * Store the twitter login button status i.e visible or gone
     * @param status twiiter button status visible or gone.
     */
    public void setTwitterButtonStatus(boolean status) {
        prefEditor.putBoolean("SETTWITTERBUTTONSTATUS", status);
        prefEditor.commit();
    }

    /**
     * Retrieve the facebook button status
     * @return the status either true or false according to the visibilty
     * of the facebook login button.
     */
    public boolean getFbButtonStatus() {
        return appSharedPreferences.getBoolean("SETFBBUTTONSTATUS", false);
    }

    /**
     * Retrieve the twitter button status
     * @return the status either true or false according to the visibility
     * of the sign with twitter button.
     */
    public boolean getTwitterButtonStatus() {
        return appSharedPreferences.getBoolean("SETTWITTERBUTTONSTATUS", false);
    }

    /**
     * Retrieve the instagram button status
     * @return the status either true or false according to the visibility
     * of the sign with instagram button.
     */
    public boolean getInstaButtonStatus() {
        return appSharedPreferences.getBoolean("SETINSTABUTTONSTATUS", false);
    }
    
    

    /**
     * Check if the app has been launched for the first time.
     * @return  whether this is the first launch of the application or not.
     */
    public boolean firstLaunchStatus() {
        return appSharedPreferences.getBoolean("FIRSTLAUNCHSTATUS", false);
    }

    /**
     * Set the first launch value into shared preferences.
     * This is used to know whether the app is lauched first time or not.
     * @param firstLaunchStatus the first launch status to store.
     */
    public void setFirstLaunchStatus(boolean firstLaunchStatus) {
        prefEditor.putBoolean("FIRSTLAUNCHSTATUS", firstLaunchStatus);
        prefEditor.commit();
    }

    /**
     * Store user's gender in shared preferences
     * @param gender
     */
    public void setUserGender(String gender) {
        prefEditor.putString("SETUSERGENDER", gender);
        prefEditor.commit();
    }

    /**
     * Store user's aboutMe details in shared preferences
     * @param aboutMe
     */
    public void setUserAbout(String aboutMe) {
        prefEditor.putString("SETUSERABOUT", aboutMe);
        prefEditor.commit();
    }

    /**
     * Store user's Site details in shared preferences
     * @param website
     */
    public void setUserWeb(String website) {
        prefEditor.putString("SETUSERWEB", website);
        prefEditor.commit();
    }

    /**
     * Store user's Phone details in shared preferences
     * @param phone
     */
    public void setUserPhone(String phone) {
        prefEditor.putString("SETUSERPHONE", phone);
        prefEditor.commit();
    }


    /**
     * Retrieve user's Gender details from shared preferences
      * @return gender
     */
    public String getUserGender() {
        return appSharedPreferences.getString("SETUSERGENDER", "");
    }

    /**
     * Retrieve user's AboutMe details from shared preferences
     * @return aboutMe
     */
    public String getUserAbout() {
        return appSharedPreferences.getString("SETUSERABOUT", "");
    }

    /**
     * Retrieve user's Site details from shared preferences
     * @return website
     */
    public String getUserWeb() {
        return appSharedPreferences.getString("SETUSERWEB", "");
    }

    /**
     * Retrieve user's Phone details from shared preferences
     * @return phone number
     */
    public String getUserPhone() {
        return appSharedPreferences.getString("SETUSERPHONE", "");
    }


    /**
     * Store facebook user's email in shared preferences.
     * @param email facebook user's email.
     */
    public void setFBEmailID(String email) {
        prefEditor.putString("SETFBEMAILID", email);
        prefEditor.commit();
    }

    public String getFBEmailID() {
        return appSharedPreferences.getString("SETFBEMAILID", "");
    }


    public boolean getNPClick() {
        return appSharedPreferences.getBoolean("SETNPCLICK", false);
    }

    public void setNPClick(boolean show) {
        prefEditor.putBoolean("SETNPCLICK", show);
        prefEditor.commit();
    }

    public String getTimeString(){
        return appSharedPreferences.getString("GETTIMESTRING","");
    }
    public void setTimeString(String showstring){
        prefEditor.putString("GETTIMESTRING",showstring);
        prefEditor.commit();
    }

    /**
     * Set Twitter ProfileImageUrl.
     * @param profileImageUrl the Twitter app ProfileImageUrl.
     */
    public void setTwitterProfileImageUrl(String profileImageUrl) {
        prefEditor.putString("SETTWITTERPROFILEIMAGEURL", profileImageUrl);
        prefEditor.commit();
    }

    /**
     * Retrieve the twitter profile image url.
     * @return twitter profile image url
     */
    public String getTwitterProfileImage() {
        return appSharedPreferences.getString("SETTWITTERPROFILEIMAGEURL", "");
    }

    /**
     * Store the user twitter login either true or false.
     * @param status user twitter login status.
     */
    public void setTwitterLoginStatus(boolean status) {
        prefEditor.putBoolean("SETTWITTERLOGINSTATUS", status);
        prefEditor.commit();
    }

    /**
     * Check the user twitter login status.
     * @return user twitter login status.
     */
    public boolean getTwitterLoginStatus() {
        return appSharedPreferences.getBoolean("SETTWITTERLOGINSTATUS", false);
    }

}
