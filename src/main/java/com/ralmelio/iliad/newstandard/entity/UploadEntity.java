package com.ralmelio.iliad.newstandard.entity;

import java.io.File;

/**
 * 需要上传的文件：name为表单中文件字段的名称，file为本地文件
 */
public class UploadEntity {
    public String name;
    public File file;

    /**
     * Two entries are the same upload when both the field name and the file are equal, so a list
     * never sends one file twice under one name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadEntity)) {
            return false;
        }
        UploadEntity other = (UploadEntity) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (file == null ? other.file == null : file.equals(other.file));
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals. Changing either field after the entry is added to
        // a HashSet, or used as a map key, hides it there.
        return 31 * (name == null ? 0 : name.hashCode()) + (file == null ? 0 : file.hashCode());
    }

    @Override
    public String toString() {
        return name + "=" + file;
    }
}
