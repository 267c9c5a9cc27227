/*
 * Holds one tweet's author and content fields as strings and passes them between activities as a
 * Parcelable. writeToParcel and readFromParcel handle the same seven strings in the same order.
 * The public constructor starts every field as an empty string, so getters return "" until a
 * setter runs.
 */
package com.galsalor.app_kr_507.TwitterView;

import android.os.Parcel;
import android.os.Parcelable;

public class DtsTwitterItem implements Parcelable {
    /* 1. parcelable */
    public static final Parcelable.Creator<DtsTwitterItem> CREATOR 
                = new Parcelable.Creator<DtsTwitterItem>() {
            
            public DtsTwitterItem createFromParcel(Parcel in) {
                return new DtsTwitterItem(in);
            }

            public DtsTwitterItem[] newArray(int size) {
                return new DtsTwitterItem[size];
            }
    };
    public int describeContents() {
        return 0;
    }
    /**
     * Private; only CREATOR builds items from a parcel.
     */
    private DtsTwitterItem (Parcel pin) {
        readFromParcel(pin);
    }
    /**
     * Must read exactly the order writeToParcel writes: image URL, user name, screen name,
     * description, date, text, link. Changing one side alone would shift the fields.
     */
    public void readFromParcel(Parcel pin){
        _profile_image_url = pin.readString();
        _user_name = pin.readString();
        _screen_name = pin.readString();
        _user_desc = pin.readString();
        _create_at = pin.readString();
        _text = pin.readString();
        _url = pin.readString();
    }
    public void writeToParcel(Parcel pout, int flags) {
        pout.writeString(_profile_image_url);
        pout.writeString(_user_name);
        pout.writeString(_screen_name);
        pout.writeString(_user_desc);
        pout.writeString(_create_at);
        pout.writeString(_text);
        pout.writeString(_url);
    }
    
    /* 2. getter & setter */
    public DtsTwitterItem (){
        // Empty defaults let the views set text directly for fields the XML never supplied.
        _profile_image_url = "";
        _user_name = "";
        _screen_name = "";
        _user_desc = "";
        _create_at = "";
        _text = "";
        _url = "";
    }
    
    public void setScreenName(String value){
        this._screen_name = value;
    }
    
    public String getScreenName(){
        return _screen_name;
    }
    
    /**
     * Filled from the status's "url" element; applyHeader shows it as the site.
     */
    public void setUrl(String value){
        this._url = value;
    }
    
    public String getUrl(){
        return _url;
    }
    
    public String getText() {
        return _text;
    }
    
    public void setText(String _text) {
        this._text = _text;
    }
    
    public void setUserName(String value){
        _user_name = value;
    }
    
    public void setUserDescription(String value){
        _user_desc = value;
    }
    
    public void setUserProfileImageUrl(String value){
        _profile_image_url = value;
    }
    
    public String getUserName(){
        return _user_name;
    }
    
    public String getUserDescription(){
        return _user_desc;
    }
    
    public String getProfileImageUrl(){
        return _profile_image_url;
    }
    
    /**
     * Stored unparsed; DtsTwitterContentActivity formats it only when it displays the item.
     */
    public void setCreateAt(String value){
        _create_at = value;
    }
    
    public String getCreateAt(){
        return _create_at;
    }
    
    private String _profile_image_url; //사용자 프로파일 이미지 URL
    private String _user_name;  //사용자명
    private String _screen_name; //사용자 아이디
    private String _user_desc;  //사용자 설명
    private String _create_at;  //작성일
    private String _text;  //트위터 글
    private String _url; //링크
}
