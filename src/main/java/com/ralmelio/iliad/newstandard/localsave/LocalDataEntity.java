/*
 * A row of the local_data table that stores any Serializable object as Java-serialized bytes,
 * together with its class name, a type tag, text fields and creation and modification times.
 * Constructing with an entity, or calling setEntity, serializes it into data and stamps both
 * dates. get later rebuilds the object from data on first use and caches it in the non-persisted
 * entity field. Equality and hashing depend only on the generated id. The object can also move
 * between components as a Parcelable whose field order is fixed jointly by writeToParcel and
 * CREATOR.
 */
package com.ralmelio.iliad.newstandard.localsave;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "local_data")
public class LocalDataEntity implements Parcelable, Serializable {

    private static final long serialVersionUID = 402113804869967724L;
    
    /**
     * Generated by the database on insert; until then it is 0.
     */
    @DatabaseField(columnName = "id", generatedId = true, index = true, uniqueIndex = true)
    public long id;

    @DatabaseField(columnName = "class_name")
    public String className;

    @DatabaseField(columnName = "type")
    public String type;
    
    @DatabaseField(columnName = "content")
    public String content;

    @DatabaseField(columnName = "data", dataType = DataType.BYTE_ARRAY)
    public byte[] data;

    /**
     * Not a database column; it holds the live object, either as passed in or as rebuilt from data
     * by internalGet.
     */
    public Serializable entity;

    @DatabaseField(columnName = "creation_date", index = true)
    public Date creationDate;

    @DatabaseField(columnName = "modification_date", index = true)
    public Date modificationDate;

    @DatabaseField(columnName = "user_id")
    public String userId;
    
    @DatabaseField(columnName = "extra1")
    public String extra1;
    
    @DatabaseField(columnName = "extra2")
    public String extra2;
    
    @DatabaseField(columnName = "viewJson")
    public String viewJson;
    
    @DatabaseField(columnName = "LinkUrl")
    public String linkUrl;
    
    @DatabaseField(columnName = "isValidationFail")
    public boolean isValidationFail;
    
    @DatabaseField(columnName = "shiddengerID")
    public String shiddengerID;

    public LocalDataEntity() {
        super();
    }
    
    /**
     * entity must not be null, because fillData reads its class and would throw
     * NullPointerException.
     */
    public LocalDataEntity(String type, String content, Serializable entity, String viewJson, String linkUrl) {
        super();
        this.entity = entity;
        this.type = type;
        this.content = content;
        this.viewJson = viewJson;
        this.linkUrl = linkUrl;
        fillData(entity);
    }
    
    public LocalDataEntity(String userId, String type, String content, Serializable entity, String viewJson, String linkUrl) {
        this(type, content, entity, viewJson, linkUrl);
        this.userId = userId;
    }

    /**
     * Both dates are set to now, so setEntity also resets creationDate. An entity that cannot be
     * serialized raises a RuntimeException wrapping the IOException, for example
     * NotSerializableException.
     */
    private void fillData(Serializable entity) {
        this.className = entity.getClass().getName();
        creationDate = new Date();
        modificationDate = new Date();
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(entity);
            data = bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if(oos != null)
                    oos.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deserializes only when entity is null, as after loading from the database; the result is
     * cached, so later calls return the same object. A missing class, corrupt bytes or a class
     * that does not match className all surface as RuntimeException.
     */
    private Serializable internalGet() {
        if(entity == null) {
            ObjectInputStream ois = null;
            try {
                Class<?> clazz = Class.forName(className);
                ois = new ObjectInputStream(new ByteArrayInputStream(data));
                entity = (Serializable) clazz.cast(ois.readObject());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    if(ois != null)
                        ois.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return entity;
        } else {
            return entity;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) internalGet();
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
    
    public void setEntity(Serializable entity) {
        this.entity = entity;
        fillData(entity);
    }

    public long getId() {
        return id;
    }
    
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocalDataEntity other = (LocalDataEntity) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "LocalDataEntity [id=" + id + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(className);
        dest.writeString(content);
        dest.writeString(type);
        // A length of -1 marks a null data array so the reader can tell it apart from an empty
        // one; createFromParcel must mirror this exact sequence of writes.
        dest.writeInt(data == null ? -1 : data.length);
        if (data != null)
            dest.writeByteArray(data);
        // The live entity is written as well as its bytes, so the receiver need not deserialize
        // data.
        dest.writeSerializable(entity);
        dest.writeSerializable(creationDate);
        dest.writeSerializable(modificationDate);
        dest.writeString(userId);
        dest.writeString(extra1);
        dest.writeString(extra2);
		dest.writeString(viewJson);
		dest.writeString(linkUrl);
		// true is written as 0 and false as 1; createFromParcel maps 0 back to true.
		dest.writeInt(isValidationFail?0:1);
		dest.writeString(shiddengerID);
    }
    
    public static final Creator<LocalDataEntity> CREATOR = new Creator<LocalDataEntity>() {

        @Override
        public LocalDataEntity createFromParcel(Parcel source) {
            LocalDataEntity lde = new LocalDataEntity();
            lde.id = source.readLong();
            lde.className = source.readString();
            lde.content = source.readString();
            lde.type = source.readString();
            int length = source.readInt();
            if(length > -1) {
                lde.data = new byte[length];
                source.readByteArray(lde.data);
            }
            lde.entity = source.readSerializable();
            lde.creationDate = (Date) source.readSerializable();
            lde.modificationDate = (Date) source.readSerializable();
            lde.userId = source.readString();
            lde.extra1 = source.readString();
            lde.extra2 = source.readString();
			lde.viewJson = source.readString();
			lde.linkUrl = source.readString();
			lde.isValidationFail = source.readInt()==0;
			lde.shiddengerID = source.readString();
            return lde;
        }

        @Override
        public LocalDataEntity[] newArray(int size) {
            return new LocalDataEntity[size];
        }
    };

}
