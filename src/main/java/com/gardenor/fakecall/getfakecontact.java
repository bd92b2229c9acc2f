package com.gardenor.fakecall;

/**
 * Holds one fakebook row. time carries the date column in milliseconds, while database never
 * reads or writes the String date field.
 */
public class getfakecontact {

	int id;
	String name;
	String no;
	String date;
	String duration;
	long time;
	String place;
	String email;
	String namegroups;
	String check;
	private boolean selected;
	String fav;
	String con_id;
	byte[] image, image_back;
	

	// Empty constructor
	public getfakecontact() {

	}

	// constructor
	public getfakecontact(int keyId, String name, String no, byte[] image, long date, byte[] image_back) {
		// The date argument is stored in time, which is what gettime returns.
		this.id = keyId;
		this.name = name;
		this.image = image;
		this.image_back=image_back;
		this.time = date;
		this.no = no;

		
	}
	public int getID() {
		return this.id;
	}

	// setting id
	public void setID(int id) {
		this.id = id;
	}

	// getting name
	public String getName() {
		return this.name;
	}

	// setting name
	public void setName(String name) {
		this.name = name;
	}

	public String getFav() {
		return this.fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getcon_id() {
		return this.con_id;
	}

	public void setcon_id(String con_id) {
		this.con_id = con_id;
	}

	// getting date
	public long gettime() {
		// This is the date column value. listview compares it with Calendar milliseconds, and
		// callreceiver uses it for scheduling.
		return this.time;
	}

	// setting date
	public void settime(long time) {
		this.time = time;
	}

	// getting place
	public String getplace() {
		return this.place;
	}

	// setting place
	public void setplace(String place) {
		this.place = place;
	}

	public String getdate() {
		return this.date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public String getduration() {
		return this.duration;
	}

	public String getemail() {
		return this.email;
	}

	public void setemail(String email) {
		this.email = email;
	}

	public String getnamegroups() {
		return this.namegroups;
	}

	public void setnamegroups(String namegroups) {
		this.namegroups = namegroups;
	}

	public void setduration(String duration) {
		this.duration = duration;
	}

	// getting no
	public String getno() {
		return this.no;
	}

	// setting no
	public void setno(String no) {
		this.no = no;
	}

	public String getcheck() {
		return this.check;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setcheck(String check) {
		this.check = check;
	}
	public byte[] getImage() {
		// Returns the array held by this object, so a caller's changes to it show here.
		return this.image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
	
	public byte[] getImage_back() {
		return this.image_back;
	}

	public void setImage_back(byte[] image_back) {
		this.image_back = image_back;
	}

}
