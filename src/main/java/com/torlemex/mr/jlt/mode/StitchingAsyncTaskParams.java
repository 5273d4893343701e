/*
 * Bundles the inputs for an image stitching job: native addresses of the input images, the output
 * image address, a path string, and the absolute paths of the images to stitch. Its fields are
 * public and mutable, and the constructor stores the given array references without copying them.
 */
package com.torlemex.mr.jlt.mode;

/**
 * 拼接参数
 */
public class StitchingAsyncTaskParams {
    public  long[]        imageAddressArray;//输入图像的地址
    public  long          outputAddress;//输出图像的地址
    public String         path;
    public String[]       imageArray;//需要作拼接的图像绝对路径

    public StitchingAsyncTaskParams(long[] imageAddressArray, long outputAddress, String path,String[] imageArray) {
        this.imageAddressArray = imageAddressArray;
        this.outputAddress = outputAddress;
        this.path = path;
        this.imageArray = imageArray;
    }
}
