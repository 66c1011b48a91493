package com.zalronor.mode;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

//本地用户表：一个手机账号一行。logined/state 用 Boolean，未设置(null)的列在 update 时不会被改写
@Table(name = "userinfo")
public class UserInfoMode {

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "ssid")
	private String ssid;

	@Column(name = "uuid")
	private String uuid;

	@Column(name = "pwd")
	private String pwd;

	@Column(name = "logined")
	private Boolean logined;

	@Column(name = "dbmd5")
	private String dbmd5;

	@Column(name = "nickname")
	private String nickname;

	//true：本地数据库还没有上传
	@Column(name = "state")
	private Boolean state;

	@Column(name = "createtime")
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setLogined(Boolean logined) {
		this.logined = logined;
	}

	public void setDbmd5(String dbmd5) {
		this.dbmd5 = dbmd5;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Boolean getState() {
		return state != null && state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
