/*
 * Deletes one regular file by path and prints the outcome to standard output.
 */
package talrovik.Utilities;

import java.io.File;

public class FileUtils {


    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功或文件不存在返回true，删除失败返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory returns true, so false means only that an existing file
        // could not be deleted.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                System.out.println("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            System.out.println("删除单个文件失败：" + filePath + "不存在！");
            return true;
        }

    }
}
