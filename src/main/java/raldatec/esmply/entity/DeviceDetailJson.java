/*
 * Holds one device record as Gson builds it from the rows array of a DeviceDetail reply. Each JSON
 * key fills the private field of exactly the same name, so the snake_case field names must match
 * the server keys. The getters and setters give callers plain access afterwards. Every value
 * except emergency is kept as a String, and the emergency key becomes a list of nested records.
 */
package raldatec.esmply.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson creates instances through the implicit no-argument constructor, so field initializers such
 * as the empty emergency list run before JSON values are applied. Serializable is declared without
 * a serialVersionUID, so the JVM derives one from the class shape; adding or renaming a field
 * changes it, and copies serialized earlier will no longer deserialize.
 */
public class DeviceDetailJson implements Serializable {
	
    /**
     * Renaming any field here silently stops its key from being read, since no annotation maps
     * names. Gson reads JSON numbers and booleans into these String fields as their literal text,
     * e.g. "floor": 12 gives "12" and true gives "true". A JSON object or array under one of these
     * keys makes Gson throw; DeviceDetail.converInfo catches that and leaves its rows list
     * unchanged. A key missing from the JSON leaves its field null.
     */
    private String id;
    private String code;
    private String code1;
    private String code2;
    private String cname;
    private String birthday;
    private String version;
    private String man_corp;
    private String man_corp_name;
    private String use_corp;
    private String use_corp_name;
    private String pro_corp;
    private String pro_corp_name;
    private String mai_corp;
    private String mai_corp_name;
    private String sup_corp;
    private String sup_corp_name;
    private String ppt_corp;
    private String ppt_corp_name;
    private String ara_addr;
    private String ara_addr_name;
    private String floor;
    private String mark;
    private String onoff;
    private String onofftype;
    private String status;
    private String coll_status;
    private String ctype;
    private String dt_ctype;
    private String dt_status;
    private String dt_cast_man;
    private String dt_cast_man_name;
    private String dt_cast_sta;

    private String sign;
    /**
     * Coordinates stay text exactly as sent. Callers needing numbers must parse them, e.g.
     * Double.parseDouble("120.15"), and must handle null when the key was absent.
     */
    private String longitude;
    private String latitude;
    private String raldatec_id;
    private String raldatec_pwd;
    private String raldatec_speed;
    private String raldatec_stat;
    private String raldatec_doorcnt;
    private String raldatec_doortype;
    private String raldatec_doortime;
    private String raldatec_nexttime;
    private String raldatec_filtering;
    private String raldatec_floorcnt;
    private String raldatec_netctype;
    private String raldatec_io;
    private String real_info;
    private String regtel;
    private String regtel_type;
    private String mai_period;
    private String mai_curdate;
    private String mai_curoper;
    private String mai_curoper_name;
    private String upload_status;
    private String upload_record;
    private String rated_speed;
    private String ann_period;
    private String ann_curdate;
    private String ann_curoper;
    private String ann_curoper_name;
    private String isvip;
    private String osdstatus;
    private String runstatus;
    private String emergencystatus;
    private String voicestatus;
    private String voicestring;
    private String verstatus;
    private String verpristring;
    private String vercurstring;
    private String man_corp_pri_phone;
    private String use_corp_pri_phone;
    private String mai_corp_pri_phone;
    private String basestatus;
    private String veris1900;
    private String callstatus;
    private String callstring;
    /**
     * Held as text even when the server sends a number, e.g. 3 becomes "3". Compare values
     * numerically only after parsing, because as strings "10" sorts before "9".
     */
    private String alert_cnt;
    private String callenablestatus;
    private String callenablevalue;
    private String callmode;
    private String callmodestatus;
    /**
     * Starts as an empty ArrayList, so a record whose JSON has no emergency key still returns a
     * non-null list. An explicit "emergency": null makes Gson overwrite it with null, and an array
     * replaces it with a fresh list of nested records.
     */
    private List<DeviceDetailEmergencyJson> emergency = new ArrayList<DeviceDetailEmergencyJson>();
	
    /**
     * Gson writes the private fields directly and does not call these accessors, so logic placed
     * in a getter or setter will not run while parsing.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters only replace the stored value; nothing is validated or trimmed, so null and empty
     * strings are kept as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode1() {
        return code1;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMan_corp() {
        return man_corp;
    }

    public void setMan_corp(String man_corp) {
        this.man_corp = man_corp;
    }

    public String getMan_corp_name() {
        return man_corp_name;
    }

    public void setMan_corp_name(String man_corp_name) {
        this.man_corp_name = man_corp_name;
    }

    public String getUse_corp() {
        return use_corp;
    }

    public void setUse_corp(String use_corp) {
        this.use_corp = use_corp;
    }

    public String getUse_corp_name() {
        return use_corp_name;
    }

    public void setUse_corp_name(String use_corp_name) {
        this.use_corp_name = use_corp_name;
    }

    public String getPro_corp() {
        return pro_corp;
    }

    public void setPro_corp(String pro_corp) {
        this.pro_corp = pro_corp;
    }

    public String getPro_corp_name() {
        return pro_corp_name;
    }

    public void setPro_corp_name(String pro_corp_name) {
        this.pro_corp_name = pro_corp_name;
    }

    public String getMai_corp() {
        return mai_corp;
    }

    public void setMai_corp(String mai_corp) {
        this.mai_corp = mai_corp;
    }

    public String getMai_corp_name() {
        return mai_corp_name;
    }

    public void setMai_corp_name(String mai_corp_name) {
        this.mai_corp_name = mai_corp_name;
    }

    public String getSup_corp() {
        return sup_corp;
    }

    public void setSup_corp(String sup_corp) {
        this.sup_corp = sup_corp;
    }

    public String getSup_corp_name() {
        return sup_corp_name;
    }

    public void setSup_corp_name(String sup_corp_name) {
        this.sup_corp_name = sup_corp_name;
    }

    public String getPpt_corp() {
        return ppt_corp;
    }

    public void setPpt_corp(String ppt_corp) {
        this.ppt_corp = ppt_corp;
    }

    public String getPpt_corp_name() {
        return ppt_corp_name;
    }

    public void setPpt_corp_name(String ppt_corp_name) {
        this.ppt_corp_name = ppt_corp_name;
    }

    public String getAra_addr() {
        return ara_addr;
    }

    public void setAra_addr(String ara_addr) {
        this.ara_addr = ara_addr;
    }

    public String getAra_addr_name() {
        return ara_addr_name;
    }

    public void setAra_addr_name(String ara_addr_name) {
        this.ara_addr_name = ara_addr_name;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getOnofftype() {
        return onofftype;
    }

    public void setOnofftype(String onofftype) {
        this.onofftype = onofftype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColl_status() {
        return coll_status;
    }

    public void setColl_status(String coll_status) {
        this.coll_status = coll_status;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getDt_ctype() {
        return dt_ctype;
    }

    public void setDt_ctype(String dt_ctype) {
        this.dt_ctype = dt_ctype;
    }

    public String getDt_status() {
        return dt_status;
    }

    public void setDt_status(String dt_status) {
        this.dt_status = dt_status;
    }

    public String getDt_cast_man() {
        return dt_cast_man;
    }

    public void setDt_cast_man(String dt_cast_man) {
        this.dt_cast_man = dt_cast_man;
    }

    public String getDt_cast_man_name() {
        return dt_cast_man_name;
    }

    public void setDt_cast_man_name(String dt_cast_man_name) {
        this.dt_cast_man_name = dt_cast_man_name;
    }

    public String getDt_cast_sta() {
        return dt_cast_sta;
    }

    public void setDt_cast_sta(String dt_cast_sta) {
        this.dt_cast_sta = dt_cast_sta;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRaldatec_id() {
        return raldatec_id;
    }

    public void setRaldatec_id(String raldatec_id) {
        this.raldatec_id = raldatec_id;
    }

    public String getRaldatec_pwd() {
        return raldatec_pwd;
    }

    public void setRaldatec_pwd(String raldatec_pwd) {
        this.raldatec_pwd = raldatec_pwd;
    }

    public String getRaldatec_speed() {
        return raldatec_speed;
    }

    public void setRaldatec_speed(String raldatec_speed) {
        this.raldatec_speed = raldatec_speed;
    }

    public String getRaldatec_stat() {
        return raldatec_stat;
    }

    public void setRaldatec_stat(String raldatec_stat) {
        this.raldatec_stat = raldatec_stat;
    }

    public String getRaldatec_doorcnt() {
        return raldatec_doorcnt;
    }

    public void setRaldatec_doorcnt(String raldatec_doorcnt) {
        this.raldatec_doorcnt = raldatec_doorcnt;
    }

    public String getRaldatec_doortype() {
        return raldatec_doortype;
    }

    public void setRaldatec_doortype(String raldatec_doortype) {
        this.raldatec_doortype = raldatec_doortype;
    }

    public String getRaldatec_doortime() {
        return raldatec_doortime;
    }

    public void setRaldatec_doortime(String raldatec_doortime) {
        this.raldatec_doortime = raldatec_doortime;
    }

    public String getRaldatec_nexttime() {
        return raldatec_nexttime;
    }

    public void setRaldatec_nexttime(String raldatec_nexttime) {
        this.raldatec_nexttime = raldatec_nexttime;
    }

    public String getRaldatec_filtering() {
        return raldatec_filtering;
    }

    public void setRaldatec_filtering(String raldatec_filtering) {
        this.raldatec_filtering = raldatec_filtering;
    }

    public String getRaldatec_floorcnt() {
        return raldatec_floorcnt;
    }

    public void setRaldatec_floorcnt(String raldatec_floorcnt) {
        this.raldatec_floorcnt = raldatec_floorcnt;
    }

    public String getRaldatec_netctype() {
        return raldatec_netctype;
    }

    public void setRaldatec_netctype(String raldatec_netctype) {
        this.raldatec_netctype = raldatec_netctype;
    }

    public String getRaldatec_io() {
        return raldatec_io;
    }

    public void setRaldatec_io(String raldatec_io) {
        this.raldatec_io = raldatec_io;
    }

    public String getReal_info() {
        return real_info;
    }

    public void setReal_info(String real_info) {
        this.real_info = real_info;
    }

    public String getRegtel() {
        return regtel;
    }

    public void setRegtel(String regtel) {
        this.regtel = regtel;
    }

    public String getRegtel_type() {
        return regtel_type;
    }

    public void setRegtel_type(String regtel_type) {
        this.regtel_type = regtel_type;
    }

    public String getMai_period() {
        return mai_period;
    }

    public void setMai_period(String mai_period) {
        this.mai_period = mai_period;
    }

    public String getMai_curdate() {
        return mai_curdate;
    }

    public void setMai_curdate(String mai_curdate) {
        this.mai_curdate = mai_curdate;
    }

    public String getMai_curoper() {
        return mai_curoper;
    }

    public void setMai_curoper(String mai_curoper) {
        this.mai_curoper = mai_curoper;
    }

    public String getMai_curoper_name() {
        return mai_curoper_name;
    }

    public void setMai_curoper_name(String mai_curoper_name) {
        this.mai_curoper_name = mai_curoper_name;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getUpload_record() {
        return upload_record;
    }

    public void setUpload_record(String upload_record) {
        this.upload_record = upload_record;
    }

    public String getRated_speed() {
        return rated_speed;
    }

    public void setRated_speed(String rated_speed) {
        this.rated_speed = rated_speed;
    }

    public String getAnn_period() {
        return ann_period;
    }

    public void setAnn_period(String ann_period) {
        this.ann_period = ann_period;
    }

    public String getAnn_curdate() {
        return ann_curdate;
    }

    public void setAnn_curdate(String ann_curdate) {
        this.ann_curdate = ann_curdate;
    }

    public String getAnn_curoper() {
        return ann_curoper;
    }

    public void setAnn_curoper(String ann_curoper) {
        this.ann_curoper = ann_curoper;
    }

    public String getAnn_curoper_name() {
        return ann_curoper_name;
    }

    public void setAnn_curoper_name(String ann_curoper_name) {
        this.ann_curoper_name = ann_curoper_name;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getOsdstatus() {
        return osdstatus;
    }

    public void setOsdstatus(String osdstatus) {
        this.osdstatus = osdstatus;
    }

    public String getRunstatus() {
        return runstatus;
    }

    public void setRunstatus(String runstatus) {
        this.runstatus = runstatus;
    }

    public String getEmergencystatus() {
        return emergencystatus;
    }

    public void setEmergencystatus(String emergencystatus) {
        this.emergencystatus = emergencystatus;
    }

    public String getVoicestatus() {
        return voicestatus;
    }

    public void setVoicestatus(String voicestatus) {
        this.voicestatus = voicestatus;
    }

    public String getVoicestring() {
        return voicestring;
    }

    public void setVoicestring(String voicestring) {
        this.voicestring = voicestring;
    }

    public String getVerstatus() {
        return verstatus;
    }

    public void setVerstatus(String verstatus) {
        this.verstatus = verstatus;
    }

    public String getVerpristring() {
        return verpristring;
    }

    public void setVerpristring(String verpristring) {
        this.verpristring = verpristring;
    }

    public String getVercurstring() {
        return vercurstring;
    }

    public void setVercurstring(String vercurstring) {
        this.vercurstring = vercurstring;
    }

    public String getMan_corp_pri_phone() {
        return man_corp_pri_phone;
    }

    public void setMan_corp_pri_phone(String man_corp_pri_phone) {
        this.man_corp_pri_phone = man_corp_pri_phone;
    }

    public String getUse_corp_pri_phone() {
        return use_corp_pri_phone;
    }

    public void setUse_corp_pri_phone(String use_corp_pri_phone) {
        this.use_corp_pri_phone = use_corp_pri_phone;
    }

    public String getMai_corp_pri_phone() {
        return mai_corp_pri_phone;
    }

    public void setMai_corp_pri_phone(String mai_corp_pri_phone) {
        this.mai_corp_pri_phone = mai_corp_pri_phone;
    }

    public String getBasestatus() {
        return basestatus;
    }

    public void setBasestatus(String basestatus) {
        this.basestatus = basestatus;
    }

    public String getVeris1900() {
        return veris1900;
    }

    public void setVeris1900(String veris1900) {
        this.veris1900 = veris1900;
    }

    public String getCallstatus() {
        return callstatus;
    }

    public void setCallstatus(String callstatus) {
        this.callstatus = callstatus;
    }

    public String getCallstring() {
        return callstring;
    }

    public void setCallstring(String callstring) {
        this.callstring = callstring;
    }

    public String getAlert_cnt() {
        return alert_cnt;
    }

    public void setAlert_cnt(String alert_cnt) {
        this.alert_cnt = alert_cnt;
    }

    public String getCallenablestatus() {
        return callenablestatus;
    }

    public void setCallenablestatus(String callenablestatus) {
        this.callenablestatus = callenablestatus;
    }

    public String getCallenablevalue() {
        return callenablevalue;
    }

    public void setCallenablevalue(String callenablevalue) {
        this.callenablevalue = callenablevalue;
    }

    public String getCallmode() {
        return callmode;
    }

    public void setCallmode(String callmode) {
        this.callmode = callmode;
    }

    public String getCallmodestatus() {
        return callmodestatus;
    }

    public void setCallmodestatus(String callmodestatus) {
        this.callmodestatus = callmodestatus;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * record. The result can be null after setEmergency(null) or a JSON null.
     */
    public List<DeviceDetailEmergencyJson> getEmergency() {
        return emergency;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list also
     * show up here.
     */
    public void setEmergency(List<DeviceDetailEmergencyJson> emergency) {
        this.emergency = emergency;
    }
	
}
