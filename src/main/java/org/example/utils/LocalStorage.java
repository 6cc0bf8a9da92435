package org.example.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class LocalStorage {
    private static final String FILE_NAME = "config.properties";
    private static final String FLAG_KEY = "myFlag";

    /**
     * Сохраняет данные в файл config.properties
     * @param value - true или false
     * @throws IOException если возникла ошибка при записи
     */
    public static void saveFlag(boolean value) throws IOException {
        Properties props = new Properties();
        props.setProperty(FLAG_KEY, Boolean.toString(value));

        // The file name is relative, so the file sits in the working directory. Storing rewrites
        // the whole file and drops any other keys.
        try (FileOutputStream out = new FileOutputStream(FILE_NAME)) {
            props.store(out, "Flag config");
        }
    }

    /**
     * Читает данные из файла config.properties
     * @return boolean значение или false, если файла нет или ключа нет
     * @throws IOException если возникла ошибка при чтении
     */
    public static boolean loadFlag() throws IOException {
        Properties props = new Properties();
        File file = new File(FILE_NAME);
        if (!file.exists()) {
            // Файл не существует, считаем flag false
            return false;
        }

        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        }

        // A missing key or any text other than "true" (case ignored) yields false.
        String flagValue = props.getProperty(FLAG_KEY, "false");
        return Boolean.parseBoolean(flagValue);
    }
}
