/*
 * Holds the data part of the advertising response: two lists of AdMonitMaterialJson, one for video
 * and one for images, each with its own version string. Gson fills the private fields directly by
 * name, so a field name must match its JSON key, and the setters are not used during parsing.
 */
package raldatec.esmply.entity;

import java.io.Serializable;
import java.util.List;

public class AdMonitJson implements Serializable {
    private List<AdMonitMaterialJson> videoMaterials;//视频广告素材
    private String videoVer;//视频素材版本号
    private List<AdMonitMaterialJson> imageMaterials;//图片广告素材
    private String imageVer;//图片素材版本号

    public String getVideoVer() {
        return videoVer;
    }

    public void setVideoVer(String videoVer) {
        this.videoVer = videoVer;
    }

    public List<AdMonitMaterialJson> getVideoMaterials() {
        return videoMaterials;
    }

    public void setVideoMaterials(List<AdMonitMaterialJson> videoMaterials) {
        this.videoMaterials = videoMaterials;
    }

    public String getImageVer() {
        return imageVer;
    }

    public void setImageVer(String imageVer) {
        this.imageVer = imageVer;
    }

    public List<AdMonitMaterialJson> getImageMaterials() {
        return imageMaterials;
    }

    public void setImageMaterials(List<AdMonitMaterialJson> imageMaterials) {
        this.imageMaterials = imageMaterials;
    }
}
