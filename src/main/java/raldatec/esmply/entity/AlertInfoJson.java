/*
 * Holds one alert record as Gson builds it from an element of the rows array in AlertInfo.getList.
 * Every field is a String, and Gson matches JSON keys to field names exactly, underscores
 * included, so raldatec_id is read from the key raldatec_id; keys the server omits stay null. The
 * getters and setters only read and write the fields, and Gson does not call them while parsing.
 */
package raldatec.esmply.entity;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape;
 * adding or renaming a field changes it and stops previously serialized instances from being read
 * back.
 */
public class AlertInfoJson implements java.io.Serializable {
    private String id;//报警ID
    private String code;//报警编号
    private String sn;//sn号
    private String raldatec_id;//电梯标识
    private String cname;//合同名称
    private String use_corp_name;//使用单位
    private String ara_addr;//地址
    private String ara_addr_name;//区域名称
    private String dt_ctype;//报警主板
    private String raldatec_netctype;//联网类别
    private String floor;//楼层
    private String regtel;//注册电话
    /**
     * cmdtype, alerttype and alertname arrive exactly as sent; no mapping between type codes and
     * names happens in this class.
     */
    private String cmdtype;//命令类型
    private String alerttype;//报警类型
    private String alertname;//报警名字
    /**
     * btime, rtime and etime stay as the server's text, so any sorting or time arithmetic must
     * parse them first.
     */
    private String btime;//报警时间
    private String rtime;//记录时间
    /**
     * status and istrapped are strings, so callers compare codes as text; a JSON number such as 1
     * is read by Gson into a String field as "1".
     */
    private String status;//报警处置状态
    private String istrapped;//是否困人
    private String memo; // 说明
    private String unseq; // 序号
    private String mode; // 运行模式
    /**
     * operator and operator_name are filled from separate keys, so either may be null regardless
     * of the other.
     */
    private String operator;//处理人
    private String operator_name;//处理人名字
    private String etime;//处理时间
    /**
     * The four sg_ fields are read from keys of the same name and are independent of status above;
     * the class keeps no link between them.
     */
    private String sg_id;//sg id
    private String sg_status;// sg状态
    private String sg_code;//sg_code
    private String sg_upload_status;//sg上传状态
    /**
     * runsta and runfloor are separate from floor above; each is filled only from its own key.
     */
    private String runsta;    //运行状态
    private String runfloor;  //运行层楼

    /**
     * Accessors are plain pass-throughs; logic added to them will not run when Gson fills the
     * object, only when other code calls them.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRaldatec_id() {
        return raldatec_id;
    }

    public void setRaldatec_id(String raldatec_id) {
        this.raldatec_id = raldatec_id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getUse_corp_name() {
        return use_corp_name;
    }

    public void setUse_corp_name(String use_corp_name) {
        this.use_corp_name = use_corp_name;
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

    public String getDt_ctype() {
        return dt_ctype;
    }

    public void setDt_ctype(String dt_ctype) {
        this.dt_ctype = dt_ctype;
    }

    public String getRaldatec_netctype() {
        return raldatec_netctype;
    }

    public void setRaldatec_netctype(String raldatec_netctype) {
        this.raldatec_netctype = raldatec_netctype;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRegtel() {
        return regtel;
    }

    public void setRegtel(String regtel) {
        this.regtel = regtel;
    }

    public String getCmdtype() {
        return cmdtype;
    }

    public void setCmdtype(String cmdtype) {
        this.cmdtype = cmdtype;
    }

    public String getAlerttype() {
        return alerttype;
    }

    public void setAlerttype(String alerttype) {
        this.alerttype = alerttype;
    }

    public String getAlertname() {
        return alertname;
    }

    public void setAlertname(String alertname) {
        this.alertname = alertname;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIstrapped() {
        return istrapped;
    }

    public void setIstrapped(String istrapped) {
        this.istrapped = istrapped;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getUnseq() {
        return unseq;
    }

    public void setUnseq(String unseq) {
        this.unseq = unseq;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSg_id() {
        return sg_id;
    }

    public void setSg_id(String sg_id) {
        this.sg_id = sg_id;
    }

    public String getSg_code() {
        return sg_code;
    }

    public void setSg_code(String sg_code) {
        this.sg_code = sg_code;
    }

    public String getSg_status() {
        return sg_status;
    }

    public void setSg_status(String sg_status) {
        this.sg_status = sg_status;
    }

    public String getSg_upload_status() {
        return sg_upload_status;
    }

    public void setSg_upload_status(String sg_upload_status) {
        this.sg_upload_status = sg_upload_status;
    }

    public String getRunsta() {
        return runsta;
    }

    public void setRunsta(String runsta) {
        this.runsta = runsta;
    }

    public String getRunfloor() {
        return runfloor;
    }

    public void setRunfloor(String runfloor) {
        this.runfloor = runfloor;
    }
}
