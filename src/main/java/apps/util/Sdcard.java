/*
 * Handles external-storage and file-system chores: checking that storage is mounted read-write,
 * measuring its free and total space, copying, renaming and deleting files, and inspecting
 * folders. The space checks build on getAvailableSizeSdCard, and the hide, unhide and export
 * methods build on copyFile or File.renameTo, marking a file as hidden with a leading dot in its
 * name. Most methods catch exceptions, print them and return a fallback such as false or null
 * instead of throwing; copyFile(File, File) rethrows. The class holds no state, so its methods can
 * be called in any order.
 */
package apps.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Sdcard {

    /**
     * True only for MEDIA_MOUNTED; a read-only mount is reported as absent, like every other
     * state.
     */
    public Boolean sdPresente() {
        String enviromentState = Environment.getExternalStorageState();
        Boolean b;
        if (enviromentState.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("SD presente  --- lettura e scrittura");
            b = true;
        } else if (enviromentState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Log.d("SD presente ma in sola lettura");
            b = false;
        } else {
            Log.d("SD non presente ");
            b = false;
        }
        return b;
    }

    /**
     * Free bytes are available blocks times block size, using the long getters from API 18 and the
     * int ones before that. Example: 1,000 blocks of 4,096 bytes give 4,096,000. The int block
     * count is widened to long when multiplied by blockSize.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getAvailableSizeSdCard() {
        long availableSizeSdCard = 0;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize;
        // da API 18 si usano i metodi Long
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableSizeSdCard = stat.getAvailableBlocksLong() * blockSize;
        } else {
            blockSize = stat.getBlockSize();
            availableSizeSdCard = stat.getAvailableBlocks() * blockSize;
        }

        return availableSizeSdCard;
    }

    /**
     * Same computation as the free-space method but with the total block count, which is logged
     * before it is returned.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getTotalSizeSdCard() {
        long totalSizeSdCard = 0;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize;
        // da API 18 si usano i metodi Long
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalSizeSdCard = stat.getBlockCountLong() * blockSize;
        } else {
            blockSize = stat.getBlockSize();
            totalSizeSdCard = stat.getBlockCount() * blockSize;
        }
        Log.d("totalSize: " + totalSizeSdCard);

        return totalSizeSdCard;
    }

    /**
     * Wrapper that swallows the IOException from the File overload, so the caller gets no signal
     * that the copy failed.
     */
    public void copyFile(String pathSource, String pathDest) {
        try {
            File source = new File(pathSource);
            File dest = new File(pathDest);

            copyFile(source, dest);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("eccezione copy");
        }
    }

    /**
     * Copies the whole source with one transferFrom call starting at offset 0, and
     * FileOutputStream creates or truncates the destination. Exceptions are logged and rethrown,
     * and both channels are closed in finally even on failure.
     */
    public void copyFile(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("eccezione copy 2");
            throw e;
        } finally {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }
    }

    // ================ cartelle ==================

    //se ritorna True la cartella esiste
    public boolean createDirIfNotExists(String path) {
        // Returns true if the path already exists, even as a plain file, or if mkdirs created it
        // along with any missing parents; returns false if creation failed or threw.
        boolean ret = true;

        try {
            File file = new File(path);
            if (!file.exists()) {
                if (!file.mkdirs()) {

                    ret = false;
                }
            }

        } catch (Exception e) {
            ret = false;
            e.printStackTrace();

        }
        return ret;
    }

    //ritorna true se la cartella esiste ed e' stata svuotata, altrimenti false
    public boolean deletecontenutoDir(String path) {
        Log.d("STO CANCELLANDO ");
        // Deletes everything under path but keeps path itself; each subfolder is emptied
        // recursively before its own delete. Returns true once the listing succeeds, whatever the
        // individual deletes return, and false if path is missing or cannot be listed.
        boolean ret = false;
        try {
            File fg = new File(path);
            if (fg.exists()) {

                // listFiles is null when path is a plain file or cannot be read, which leaves ret
                // false.
                File[] dirfs = fg.listFiles();
                if (dirfs != null) {
                    for (int i = 0; i < dirfs.length; i++) {
                        File ff = dirfs[i];
                        if (ff.isDirectory()) {
                            deletecontenutoDir(ff.getPath());
                        }
                        ff.delete();
                    }
                    ret = true;
                }
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    // scorre il contenuto della cartella
    public void stampaContenutoDir(String path) {

        // Lists the folder and walks its entries; for a missing path the null listing throws
        // inside the try and the error is only printed.
        try {
            File fw = new File(path);

            File[] dirFileTest = fw.listFiles();
            for (int i = 0; i < dirFileTest.length; i++) {
                File ff = dirFileTest[i];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ritorna la lista di tutti i file presenti in una cartella
    public File[] getFileFromFolder(String path) {

        // Null when the path does not exist or cannot be listed; otherwise only the direct
        // entries, files and subfolders alike, with no recursion.
        File[] f = null;
        File fw;
        try {
            fw = new File(path);
            if (fw.exists()) {
                f = fw.listFiles();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return f;
    }


    // ritorna true se la cartella non contiene file (le sottocartelle non contano)
    public boolean isFolderEmptyWithoutConsiderFolder(String path) {
        // True when the folder is missing or holds only subfolders, and a single plain file makes
        // it false. A path that is a plain file gives a null listing, and the resulting exception
        // returns false.
        boolean ret = false;
        try {
            File fw = new File(path);
            if (fw.exists()) {
                File[] fi = fw.listFiles();
                ret = true;

                for (int i = 0; i < fi.length; i++) {
                    if (!fi[i].isDirectory()) {
                        ret = false;
                        break;
                    }
                }
            } else {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    // --------------------------------------------------------------------------------------------------------//

    // se ritorna True, cartella vuota
    // se ritorna False, cartella NON vuota
    public boolean isFolderEmpty(String path) {
        // A missing path counts as empty. An existing path is empty only if list() returns no
        // names, so hidden files and subfolders make it non-empty. A plain file makes list() null,
        // and the exception path returns false.
        boolean ret = true;
        try {

            File fw = new File(path);

            if (fw.exists()) {

                if (fw.list().length == 0) {
                    Log.d("lunghezza " + fw.list().length);
                    ret = true;
                } else {
                    ret = false;
                }

            }
        } catch (Exception e) {

            ret = false;
            e.printStackTrace();
        }
        return ret;
    }


    // ========= estensione file ======================

    public String getestensioneFile(String path) {
        // Returns everything after the last dot; with no dot, lastIndexOf is -1 and the whole path
        // comes back. Example: "a/img.JPG" gives "JPG".
        int dot = path.lastIndexOf(".");
        return path.substring(dot + 1);
    }


    public String getestensioneFileCompresoDot(String path) {
        // Keeps the dot and returns "" when there is none: "a/img.JPG" gives ".JPG", and "a.b/c"
        // gives ".b/c".
        int dot = path.lastIndexOf(".");
        return dot < 0 ? "" : path.substring(dot);
    }


    // ----- verifica spazio libero SDCARD -------------


    // ritorna true se c'e' spazio sufficente sulla scheda SD per salvare il file indicato
    public boolean thereIsSpacefor(String filesizeString) {
        // Parses the size in bytes; a non-numeric string throws NumberFormatException, which
        // leaves ret false. Free space must be strictly greater than the size, so an exact fit is
        // refused.
        boolean ret = false;
        try {
            long filesize = Long.parseLong(filesizeString);
            long availableSizeSdCard = getAvailableSizeSdCard();
            Log.d("availableSizeSdCard " + availableSizeSdCard);
            Log.d("filesize " + filesize);

            if (availableSizeSdCard > filesize) {
                ret = true;
            } else {
                ret = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return ret;
    }

    //ritorna true se c'e' spazio sufficiente sulla scheda SD per salvare il file indicato
    public boolean thereIsSpacefor(Long filesize) {

        // Same check for a boxed size; a null size fails on unboxing in the comparison and returns
        // false.
        boolean ret = false;
        try {


            long availableSizeSdCard = getAvailableSizeSdCard();
            Log.d("availableSizeSdCard " + availableSizeSdCard);
            Log.d("filesize " + filesize);
            if (availableSizeSdCard > filesize) {
                ret = true;
            } else {
                ret = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return ret;
    }


    //------- File -----------

    public boolean fileExist(String path) {
        boolean ret = false;
        File file = new File(path);
        if (file.exists())
            ret = true;
        else
            ret = false;

        return ret;
    }

    //ritorna true se ho cancellato, false se NON ho cancellato
    public boolean deleteFile(String path) {

        // False when the file is missing or File.delete fails; a folder is deleted only if it is
        // already empty.
        boolean ret = false;
        File file = new File(path);
        if (file.exists()) {

            ret = file.delete();

        }

        return ret;
    }

    public boolean deleteFile(File file) {

        boolean ret = false;
        if (file.exists()) {

            ret = file.delete();

        }

        return ret;
    }


    public boolean isImageJpg(String path) {
        boolean ret = false;

        // Case-insensitive check of the last extension: "x.JPG" gives true, while "x.jpeg" and a
        // name with no dot give false.
        String estensione = getestensioneFileCompresoDot(path).toLowerCase();


        if (estensione.equals(".jpg".toLowerCase())) {
            ret = true;
        }
        return ret;
    }


    // recupera la path di dove si trova la sdcard
    public File getExternalStorage() {

        // Null unless storage is mounted read-write, so callers must check for null before
        // building paths on it.
        File fileDir = null;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            fileDir = Environment.getExternalStorageDirectory();
        } else {
            Log.d("External storage is not mounted READ/WRITE.");
        }
        return fileDir;
    }

    // ----------- NASCONDI FILE ----------

// esporta il file
    public void exporthideFile(String fromOnlyPath, String toOnlyPath,
                               String fileName) {

        // Copies rather than moves: the hidden file stays, and the copy is named without its first
        // character, which is expected to be the leading dot added by hideFile. Example:
        // ".photo.jpg" in fromOnlyPath becomes "photo.jpg" in toOnlyPath. An empty name throws on
        // substring and the error is only printed.
        try {

            // recupero vecchio file
            File filenascosto = new File(fromOnlyPath
                    + File.separator + fileName);

            // copio il file
            String s = fileName.substring(1, fileName.length());
            File unhideFile = new File(toOnlyPath
                    + File.separator + s);

            copyFile(filenascosto, unhideFile);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


// rimuove il punto
// e lascia il nome normale del file
    public void unhideFile(String fromOnlyPath, String toOnlyPath,
                           String fileName) {
        // Moves the hidden file to toOnlyPath under its name minus the first character. The
        // renameTo result is ignored, and the modified time is set to now on the target path
        // whether or not the rename worked.
        try {

            // recupero vecchio file
            File filenascosto = new File(fromOnlyPath
                    + File.separator + fileName);

            String s = fileName.substring(1, fileName.length());
            File unhideFile = new File(toOnlyPath
                    + File.separator + s);

            filenascosto.renameTo(unhideFile);
            unhideFile.setLastModified(System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // nasconde un file di immagine rinominando il
    // nome aggiungendo un punto
    // ritorna TRUE se e' andato a buon fine
    // altrimenti ritorna FALSE
    public boolean hideFile(String fromOnlyPath, String toOnlyPath,
                            String fileName) {

        // Moves the file into toOnlyPath as "." plus its name, which hides it from listings that
        // skip dot files, and returns the renameTo result. The timestamp on the target is
        // refreshed either way.
        boolean isbuonFine = false;
        try {
            // recupero vecchio file
            File file = new File(fromOnlyPath
                    + File.separator + fileName);

            String s = "." + fileName;
            File hideFile = new File(toOnlyPath
                    + File.separator + s);
            isbuonFine = file.renameTo(hideFile);
            hideFile.setLastModified(System.currentTimeMillis());

            return isbuonFine;
        } catch (Exception e) {
            e.printStackTrace();
            isbuonFine = false;
        }
        return isbuonFine;
    }

    /**
     * USA SOLO PER CERTI ERRORE DELLA CRIPTA CHE
     * NON AGGIORNA IL FILE E RINOMINA SOLTANTO
     * IL FILE
     */
    public boolean hideFileErrorCripta(String fromOnlyPath,
                                       String toOnlyPath, String fileName) {
        // Moves the file to toOnlyPath with its exact name, then sets its modified time to now;
        // returns whether the rename succeeded.
        boolean isbuonFine = false;
        try {

            // recupero vecchio file
            File file = new File(fromOnlyPath
                    + File.separator + fileName);
            // rinominato file

            File hideFile = new File(toOnlyPath
                    + File.separator + fileName);
            isbuonFine = file.renameTo(hideFile);
            // ripristino il data modifica
            hideFile.setLastModified(System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
            isbuonFine = false;
        }

        return isbuonFine;
    }


//======================= SHARE =======================


    public void writeStringAtEndOfFile(File f, String str) {
        // Opens the file in append mode and adds one line per call; try-with-resources closes the
        // writer even if the write fails.
        try (FileWriter fw=new FileWriter(f,true)) {
            fw.write(str+"\n");
        } catch(Exception iox) {
            iox.printStackTrace();
        }
    }
}
