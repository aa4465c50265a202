/*
 * Stores uploaded bytes under an upload root laid out as root/business folder/yyyyMMdd/fileName,
 * builds the matching relative and absolute paths, reads and deletes files, and mirrors images.
 * saveForByteImg resolves the configured uploadpath to a real directory through the servlet
 * context, writes the file there, and returns the path rooted at the configured value for storage
 * in a database. returnRelativePath and returnAbsolutePath compute those two forms without
 * writing. flipHorizontalJ2DByBytes decodes an image, applies the horizontal mirror, and
 * re-encodes it as PNG.
 */
package com.selrovio.utils;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.jeecgframework.core.enums.StoreUploadFilePathEnum;
import org.jeecgframework.core.util.ResourceUtil;
import org.jeecgframework.core.util.StringUtil;
import org.springframework.util.FileCopyUtils;

/**
 *
 * 描述 文件操作类
 **/
public class FileOperation {

    /**
     * 将字节数据保存为文件，返回存入数据库用的相对路径
     *
     * @param req
     * @param photoData
     * @param bizType
     * @param fileName
     * @return
     */
    public static String saveForByteImg(HttpServletRequest req, byte[] photoData, String bizType, String fileName) {
        // Stays empty when photoData is null or when any IOException occurs, so an empty result
        // means nothing was saved.
        String photoPath = "";
        if (photoData != null) {
            String ctxPath = ResourceUtil.getConfigByName("uploadpath");
            String relPath = req.getServletContext().getRealPath(ctxPath); // 文件存储根目录的真实路径
            ResourceUtil.getConfigByName("swf.transform.flag");
            OutputStream out = null;
            try {

                // A missing business type falls back to the personnel folder before the enum
                // lookup.
                if (bizType == null || bizType.isEmpty()) {
                    bizType = "personnel";
                }
                String bizPath = StoreUploadFilePathEnum.getPath(bizType); // 业务类型对应的子目录
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                // The date folder is named by the Shanghai calendar day, whatever the server's
                // default zone is.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String nowday = simpleDateFormat.format(new Date()); // 当前日期文件夹
                File file = new File(relPath + File.separator + bizPath + File.separator + nowday);
                if (!file.exists()) {
                    file.mkdirs();// 创建文件根目录
                }
                File target = new File(file, fileName);
                // Canonical paths resolve ".." and separators, so a name such as ../x.jpg, which
                // would land outside the dated folder, is rejected; the IOException is caught
                // below and gives an empty result.
                if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                photoPath = file.getPath() + File.separator + fileName; // 文件路径
                String fileExt = org.jeecgframework.core.util.FileUtils.getExtend(fileName); // 文件扩展名
                // Text files are decoded as UTF-8 and re-encoded with the platform default charset
                // before writing; every other extension is copied byte for byte.
                if("txt".equals(fileExt)) {
                    out = new FileOutputStream(photoPath);
                    try {
                        out.write((new  String(photoData,"UTF-8")).getBytes());
                    } finally {
                        out.close();
                    }
                }else {
                    File savefile = new File(photoPath);
                    FileCopyUtils.copy(photoData, savefile);
                }
                // Built from the configured uploadpath rather than the real directory, e.g. upload
                // + separator + bizPath + separator + yyyyMMdd + separator + a.jpg, so the stored
                // value does not include the deployment location.
                photoPath = ctxPath + File.separator + bizPath + File.separator + nowday + File.separator + fileName;// 文件相对路径，存入数据库用的
            } catch (IOException e) {
                e.printStackTrace();
                photoPath = ""; // 保存失败，不返回路径
            }
        }
        return photoPath;
    }


    /**
     * 根据路径删除指定的文件 参数：欲删除的文件路径
     *
     * @param filePath
     * @return
     */
    public static String delFileByFilePath(String filePath) {
        // Reports the outcome as a message instead of throwing; a directory is reported as not
        // existing and is left in place.
        File fileDelete = new File(filePath);
        String msg = "";
        // 路径为文件且存在则进行删除
        if (fileDelete.exists() && fileDelete.isFile()) {
            if (fileDelete.delete()) {
                msg = "--------成功删除文件---------" + filePath;
            } else {
                msg = "没删除成功--jdk的问题还是你文件的问题请重新试试";
            }
        } else {
            msg = "警告: " + filePath + "不存在!";
        }
        return msg;
    }


    /**
     * 文件相对路径
     *
     * @param bizType
     * @param fileName
     * @return
     */
    public static String returnRelativePath(String bizType, String fileName) {
        String path = "";
        String ctxPath = ResourceUtil.getConfigByName("uploadpath");
        // Same layout as the path saveForByteImg returns, but the date uses the JVM default time
        // zone and a null or empty bizType is not replaced.
        String bizPath = StoreUploadFilePathEnum.getPath(bizType); // 业务类型对应的子目录
        String nowday = new SimpleDateFormat("yyyyMMdd").format(new Date()); // 当前日期文件夹
        path += (ctxPath + File.separator + bizPath + File.separator + nowday + File.separator + fileName);// 文件相对路径，存入数据库用的
        return path;
    }

    /**
     * 文件绝对路径
     *
     * @param req
     * @param bizType
     * @param fileName
     * @return
     */
    public static String returnAbsolutePath(HttpServletRequest req, String bizType, String fileName) {
        String path = "";
        String ctxPath = ResourceUtil.getConfigByName("uploadpath");
        // Resolves the configured root against the servlet context, giving the on-disk counterpart
        // of returnRelativePath.
        ctxPath = req.getServletContext().getRealPath(ctxPath); // 文件存储根目录的真实路径
        String bizPath = StoreUploadFilePathEnum.getPath(bizType); // 业务类型对应的子目录
        String nowday = new SimpleDateFormat("yyyyMMdd").format(new Date()); // 当前日期文件夹
        path += (ctxPath + File.separator + bizPath + File.separator + nowday + File.separator + fileName);// 文件绝对路径
        return path;
    }

    public static byte[] getImgByteByAbsolutePath(String absolutePath) throws IOException {
        // Null or empty paths give null; otherwise the whole file is read into memory, and a
        // missing file reaches the caller as an IOException.
        if (StringUtil.isNotEmpty(absolutePath)) {
            return FileCopyUtils.copyToByteArray(new File(absolutePath));
        }
        return null;
    }


    /**
     * 水平翻转（左右）
     *
     * @param bufferedImage
     * @return
     */
    public static BufferedImage flipHorizontalJ2D(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // An image of TYPE_CUSTOM is flipped into a TYPE_INT_ARGB image.
        BufferedImage dstImage = new BufferedImage(width, height, bufferedImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : bufferedImage.getType());
        // 翻转后图像会移出画布，需再平移一个图像宽度的距离
        AffineTransform transform = new AffineTransform(-1, 0, 0, 1, width, 0);
        // The matrix maps x to width - x; with width 100, x = 0 goes to the right edge and x = 100
        // to the left, so the image stays on the canvas. Nearest-neighbour sampling copies pixel
        // values without blending.
        AffineTransformOp transformOp = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return transformOp.filter(bufferedImage, dstImage);
    }

    /**
     * 垂直翻转（上下）
     *
     * @param bufferedImage
     * @return
     */
    public static BufferedImage flipVerticalJ2D(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // Custom-type sources get an ARGB destination, because the BufferedImage constructor
        // rejects TYPE_CUSTOM.
        BufferedImage dstImage = new BufferedImage(width, height, bufferedImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : bufferedImage.getType());
        // 翻转后图像会移出画布，需再平移一个图像高度的距离
        AffineTransform transform = new AffineTransform(1, 0, 0, -1, 0, height);
        // Maps y to height - y, the vertical counterpart of the horizontal flip.
        AffineTransformOp transformOp = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return transformOp.filter(bufferedImage, dstImage);
    }

    /**
     * 水平翻转（左右），结果以 png 格式返回
     *
     * @param sourceByte
     * @return
     */
    public static byte[] flipHorizontalJ2DByBytes(byte[] sourceByte) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(sourceByte);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // ImageIO.read returns null for an unrecognised format, and null is returned.
            BufferedImage bufferedImage = ImageIO.read(in);
            if (bufferedImage == null) {
                throw new IOException("Unsupported image format");
            }
            bufferedImage = flipHorizontalJ2D(bufferedImage);
            // Output is always PNG, whatever the input format.
            ImageIO.write(bufferedImage, "png", baos);
            baos.flush();
            byte[] imageInByte = baos.toByteArray();
            in.close();
            baos.close();
            return imageInByte;
        } catch (IOException e) {
            e.printStackTrace();
            // Unreadable formats and I/O failures both come back as null.
            return null;
        }
    }

}
