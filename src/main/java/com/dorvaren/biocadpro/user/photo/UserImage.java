/*
 * Holds the data for one user photo: uuid, type, uri, a comment that is shown as its name, and a
 * local flag. After construction, only the local flag can be changed through a setter. The uuid is
 * the key that PhotoUtils.loadPhoto uses to load the bitmap.
 */
package com.dorvaren.biocadpro.user.photo;

import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

public class UserImage implements ProguardKeeper {
    String uuid;
    String type;
    String uri;
    String comment;
    /**
     * Decides whether PhotoAdapter loads a bitmap and whether UserImageFragment offers deletion.
     */
    boolean local;

    /**
     * With this constructor, the strings stay null and local stays false until they are set
     * directly.
     */
    public UserImage() {
    }

    public String getComment() {
        return comment;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public String toString() {
        // The comment is printed under the label "name".
        return "UserImage{" +
                "uuid='" + uuid + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", local=" + local +
                ", name=" + comment +
                '}';
    }

    public UserImage(String uuid, String type, String uri, boolean local, String comment) {
        this.uuid = uuid;
        this.type = type;
        this.uri = uri;
        this.comment = comment;
        this.local = local;
    }
}
