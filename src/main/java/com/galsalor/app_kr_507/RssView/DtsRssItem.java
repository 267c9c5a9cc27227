package com.galsalor.app_kr_507.RssView;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.galsalor.app_kr_507.Utils.DtsHtmlToText;

public class DtsRssItem implements Parcelable, Cloneable 
{
	private int    _idx = -1;			//RSS 출력기준 IndexNumber
	private String _author = "";		//RSS 저작자 정보
	private String _category = "";		//RSS 카테고리 정보
	private String _title = "";			//RSS 타이틀
	private String _shortTitle = "";  //RSS 짧은 타이틀
	private String _link = "";			//RSS 링크
	private String _guid = "";			//RSS GUID
	private String _description = "";	//RSS 전체내용
	private String _summary = "";       //RSS 요약내용
	private String _pubDate = "";		//RSS 퍼블릭일 
	private String _imgUrl = "";            // RSS 이미지 URL
	private Bitmap _image = null;           // RSS 이미지 
	private int	  _backgndColor = 0;	// RSS 배경색
	
	/**
	 * Constructor
	 */
	public DtsRssItem()
	{
		super();
	}
	
	/**
	 * Constructor
	 * @param in Parcel 클래스
	 */
	public DtsRssItem(Parcel in) {
	    readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Item 필드의 값을 패킹한다.
	 * (주의:패킹의 순서와 언패킹의 순서가 일치하여야 한다.)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order and types here must match readFromParcel exactly. _image is not written, so an
		// item rebuilt from a Parcel has no bitmap, and hasImage() is false until setImage is
		// called.
		dest.writeInt(_idx);
		dest.writeString(_author);
		dest.writeString(_category);
		dest.writeString(_title);
		dest.writeString(_shortTitle);
		dest.writeString(_link);
		dest.writeString(_guid);
		dest.writeString(_description);
		dest.writeString(_summary);
		dest.writeString(_pubDate);   
		dest.writeString(_imgUrl);
		dest.writeInt(_backgndColor);
	}
	
	/**
	 * Item 필드의 값을 언패킹한다.
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
	    _idx = in.readInt();
	    _author = in.readString();
	    _category = in.readString();
	    _title = in.readString();
	    _shortTitle = in.readString();
	    _link = in.readString();
	    _guid = in.readString();
	    _description = in.readString();
	    _summary = in.readString();
	    _pubDate = in.readString();
	    _imgUrl = in.readString();
	    _backgndColor = in.readInt();
	}
	
	public static final Parcelable.Creator<DtsRssItem> CREATOR = new Parcelable.Creator<DtsRssItem>() {

	    	@Override
		public DtsRssItem createFromParcel(Parcel in) {
	            return new DtsRssItem(in);
	        }

		@Override
		public DtsRssItem[] newArray(int size) {
	            return new DtsRssItem[size];
	        }
	};
	
	/**
	 * Item 필드의 복사본을 반환한다.
	 * @return 복사본, 실패 시 null
	 */
	public DtsRssItem copy()
	{
		DtsRssItem clone = null;
		
		try {
			// Cloneable is implemented, so clone() does not throw here. The copy is shallow: the
			// Bitmap is shared with this item, and the strings are immutable.
			clone = (DtsRssItem) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return clone;
	}
	
	/**
	 * 배경색을 설정한다.
	 * @param backgndColor
	 */
	public void setBackgndColor(int backgndColor)
	{
		_backgndColor = backgndColor;
	}
	
	/**
	 * 배경색을 반환한다.
	 * @return 배경색
	 */
	public int getBackgndColor()
	{
		return _backgndColor;
	}
	
	/**
	 * RSS 저작자정보를 설정한다.   
	 * @param author
	 */
	public void setAuthor(String author)
	{
		_author = author;
	}
	
	/**
	 * RSS 카테고리 정보를 설정한다. 
	 * @param category
	 */
	public void setCategory(String category)
	{
		_category = category;
	}
	
	/**
	 * RSS 타이틀 정보를 설정한다.
	 * @param title
	 */
	public void setTitle(String title)
	{
		_title = title;
		// The cut happens before newlines become spaces, so "\r\n" counts as two characters toward
		// the 200 limit. A null title throws inside cutString.
		_shortTitle = cutString(title, 2 * 100).replace("\r\n", " ").replace("\n", " ");
	}

	/**
	 * RSS 링크정보를 설정한다.
	 * @param link
	 */
	public void setLink(String link)
	{
		_link = link;
	}
	
	/**
	 * RSS GUID 정보를 설정한다.
	 * @param guid
	 */
	public void setGuid(String guid)
	{
		_guid = guid;
	}
	
	/**
	 * RSS 내용정보를 설정한다.
	 * @param description
	 */
	public void setDescription(String description)
	{
		_description = description;
		// The description fills the summary only while the summary is still empty. setSummary
		// always overwrites, so a summary set after a description replaces the derived one, and
		// one set before is kept.
		if (_summary.length() < 1) {
		    setSummary(description);
		}
	}
	
	/**
	 * RSS 요약내용정보를 설정한다. 
	 * @param description
	 */
	public void setSummary(String description)
	{
		String content = getHtmlToText(description);
		_summary = cutString(content, 2 * 100).replace("\r\n", " ").replace("\n", " ");
	}
	
	/**
	 * RSS 아이템의 순서번호를 설정한다. 
	 * @param idx
	 */
	public void setIdx(int idx)
	{
		_idx = idx;
	}
	
	/**
	 * RSS 아이템의 순서번호를 반환한다. 
	 * @return 아이템의 순서번호를 반환한다.
	 */
	public int getIdx()
	{
		return _idx;
	}
	
	/**
	 * RSS 퍼블릭일을 설정한다.
	 * @param pubDate
	 */
	public void setPubDate(String pubDate)
	{
		_pubDate = pubDate;
	}
	
	/**
	 * RSS 이미지를 설정한다.
	 * @param img
	 */
	public void setImage(Bitmap img)
	{
		_image = img;
		
	}
	
	/**
	 * RSS 이미지를 반환한다.
	 */
	public Bitmap getImage()
	{
		return _image;
	}
	
	/**
	 * RSS 이미지의 존재를 여부를 반환한다.
	 * @return 이미지 존재여부
	 */
	public boolean hasImage()
	{
		return _image != null;
	}

	/**
	 * RSS 이미지의 URL존재를 여부를 반환한다.
	 * @return 이미지 존재여부
	 */
	public boolean hasImageUrl()
	{
		return _imgUrl.length() > 0;
	}

	/**
	 * RSS 저작자 정보를 반환한다.
	 * @return RSS 저작자정보
	 */
	public String getAuthor()
	{
		return _author;
	}

	/**
	 * RSS 카테고리 정보를 반환한다.
	 * @return RSS 카테고리정보
	 */	
	public String getCategory()
	{
		return _category;
	}
	
	/**
	 * RSS 타이틀 정보를 반환한다.
	 * @return RSS 타이틀 정보
	 */
	public String getTitle()
	{
		return _title;
	}

	/**
	 * RSS 짧은 타이틀 정보를 반환한다.
	 * @return RSS 짧은 타이틀 정보
	 */
	public String getTitleShort()
	{
		return _shortTitle;
	}
	
	/**
	 * RSS 링크정보를 반환한다.
	 * @return RSS 링크정보
	 */
	public String getLink()
	{
		return _link;
	}
	
	/**
	 * RSS GUID 정보를 반환한다.
	 * @return RSS GUID 정보
	 */
	public String getGuid()
	{
		return _guid;
	}
	
	/**
	 * RSS 상세내용 정보를 반환한다.
	 * @return RSS 상세내용 정보
	 */
	public String getDescription()
	{
		return _description;
	}
	
	/**
	 * RSS 요약 정보를 반환한다.
	 * @return RSS 요약정보
	 */
	public String getSummary()
	{
		return _summary;
	}

	/**
	 * RSS 퍼블릭일 정보를 반환한다.
	 * @return RSS 퍼블릭일 정보
	 */
	public String getPubDate()
	{
		return _pubDate;
	}
	
	/**
	 * HTML을 텍스트로 변환한다.
	 * @param html_str
	 * @return 변환된 텍스트
	 */
	private String getHtmlToText(String html_str)
	{
		return DtsHtmlToText.htmlToText(html_str);
	}
		
	/**
	 * cut string
	 * @param str
	 * @param max_len
	 * @return cut string
	 */
	public static String cutString(String str, int max_len)
	{
		// Strings of at most max_len characters are returned unchanged, including the empty
		// string. Longer ones become the first max_len characters plus "...". With max_len 200, a
		// 200-character string is kept as is, and a 201-character one becomes 203 characters.
		int str_len = str.length() - 1;
		if(str_len < max_len)
			return str;
		return str.substring(0, max_len) + "...";
	}

	public String getImageUrl() {
	    return _imgUrl;
	}
	
	public void setImageUrl(String url) {
	    _imgUrl = url;
	}
}
