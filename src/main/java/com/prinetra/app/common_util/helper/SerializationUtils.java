/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it back. One shared instance is exposed, since the constructor is
 * private.
 */
package com.prinetra.app.common_util.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class SerializationUtils {

    public final static SerializationUtils instance = new SerializationUtils();

    private SerializationUtils() {

    }

    /**
     * Any failure, such as a nested field that is not Serializable, is printed and becomes a null
     * result, so callers must check for null. A null argument also comes back as null.
     */
    @Nullable
    public final <T extends Serializable> T deepCopy(T t) {
        Serializable copy;
        ObjectOutputStream objectOutputStream = (ObjectOutputStream) null;
        ObjectInputStream objectInputStream = (ObjectInputStream) null;

        try {
            ByteArrayOutputStream e = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(e);
            objectOutputStream.writeObject(t);
            objectOutputStream.flush();
            objectOutputStream.close();
            ByteArrayInputStream bi = new ByteArrayInputStream(e.toByteArray());
            objectInputStream = new ObjectInputStream(bi);
            Object objClone = objectInputStream.readObject();
            copy = (Serializable) objClone;

        } catch (Exception exception) {
            exception.printStackTrace();
            copy = (Serializable) null;

        }

        return (T) copy;
    }
}
