/*
 * Describes one advertising material as Gson builds it inside AdMonitJson's lists: identity, name,
 * type, file reference with its MD5 text, start and end times, and play duration. Fields are
 * filled by name, and any key the server omits stays null.
 */
package raldatec.esmply.entity;

import java.io.Serializable;

public class AdMonitMaterialJson implements Serializable{
    private String materialId;//物料Id
    private String materialName;//物料名称
    /**
     * Boxed Integer, so a missing type stays null instead of 0. A non-numeric value makes Gson
     * throw, and AdMonit.converInfo catches that, leaving its data as it was.
     */
    private Integer materialType;//物料类型
    private String materialFile;//物料文件
    private String materialFileMd5;//物料文件MD5
    /**
     * Start and end times are kept as the server's text; nothing here parses or compares them.
     */
    private String materialBtime;//物料开始时间
    private String materialEtime;//物料结束时间
    private Integer materialDuration;//播放时长

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Integer getMaterialType() {
        return materialType;
    }

    public void setMaterialType(Integer materialType) {
        this.materialType = materialType;
    }

    public String getMaterialFile() {
        return materialFile;
    }

    public void setMaterialFile(String materialFile) {
        this.materialFile = materialFile;
    }

    public String getMaterialFileMd5() {
        return materialFileMd5;
    }

    public void setMaterialFileMd5(String materialFileMd5) {
        this.materialFileMd5 = materialFileMd5;
    }

    public String getMaterialBtime() {
        return materialBtime;
    }

    public void setMaterialBtime(String materialBtime) {
        this.materialBtime = materialBtime;
    }

    public String getMaterialEtime() {
        return materialEtime;
    }

    public void setMaterialEtime(String materialEtime) {
        this.materialEtime = materialEtime;
    }

    public Integer getMaterialDuration() {
        return materialDuration;
    }

    public void setMaterialDuration(Integer materialDuration) {
        this.materialDuration = materialDuration;
    }
}
