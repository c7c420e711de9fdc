package com.seldevo.filemanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Finds removable volumes and reads a storage's capacity.
 */
public class StorageHelper
{
    private static final double GB = 1024 * 1024 * 1024;

    /**
     * Mount points of removable volumes, in the order of the mount table. Android mounts them
     * under /mnt/media_rw/ with the volume id as the last segment. An unreadable table gives none.
     */
    public static ArrayList<String> getExternalMounts()
    {
        ArrayList<String> mounts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // device, mount point, file system type, options, ...
                String[] fields = line.split(" ");
                if (fields.length > 1 && fields[1].startsWith("/mnt/media_rw/"))
                    mounts.add(fields[1]);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return mounts;
    }

    /**
     * Free, total and used GB of the file system that holds path, each to two decimals.
     */
    public static double[] getStorageMemoryInformation(String path)
    {
        File storage = new File(path);
        long total = storage.getTotalSpace();
        long free = storage.getFreeSpace();
        return new double[] {toGB(free), toGB(total), toGB(total - free)};
    }

    private static double toGB(long bytes)
    {
        return Math.round(bytes / GB * 100) / 100.0;
    }
}
