// Stand-in for the APIGuard SDK's PersistenceProvider: stores serialized objects in the app's files.
package com.apiguard3.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistenceProvider {
    private final Context context;

    public PersistenceProvider(Context context) {
        this.context = context;
    }

    public File getPayloadFD() {
        return new File(context.getFilesDir(), "kernel_payload");
    }

    public Object getDataFromPersistence(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }

    public boolean persistData(File file, Serializable data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
