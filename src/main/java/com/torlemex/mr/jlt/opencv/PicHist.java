/*
 * Matches camera images against a fixed set of template images using SURF features. getTempPicList
 * first scales each template so its longer side is tempWH, then extracts its keypoints and
 * descriptors into two static lists kept in the same order. TranslatePicToCompareData extracts
 * features from a target image, and ComparePic matches them against template i with a ratio and
 * distance filter. It then keeps only the matches that fit a RANSAC homography, and reports
 * success to a Handler when more than four survive. releaseList frees the stored template data.
 */
package com.torlemex.mr.jlt.opencv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.torlemex.mr.jlt.tool.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.BFMatcher;
import org.opencv.imgproc.Imgproc;
import org.opencv.xfeatures2d.SURF;

public class PicHist {

    public static float tempWH = 300;//图片长边缩放到这个长度
    /**
     * Entry i of this list and of matList belong to the template at position i in the array given
     * to getTempPicList; any index used later must be below their size.
     */
    private static List<MatOfKeyPoint> matOfKeyPointList = new ArrayList<>();
    /**
     * SURF Hessian threshold: raising it yields fewer, stronger keypoints for both templates and
     * targets.
     */
    private static final int minHessian = 600;
    /**
     * Lowe ratio: a best match is kept only if its distance is at most 0.6 times the second-best
     * distance.
     */
    private static float nndrRatio = 0.6f;
    private static List<Mat> matList = new ArrayList<>();

    /**
     * Scales so the longer side equals tempWH while keeping the aspect ratio; it enlarges small
     * images too. Example with 600x400 and 300: the scale is 0.5, giving 300x200; 150x100 also
     * becomes 300x200.
     */
    public static Size GetSize(Mat ori, float tempWH){
        float width  = ori.cols() * 1f;
        float height = ori.rows() * 1f;
        float f_scale = tempWH / (width >= height? width:height);
        return new Size( width * f_scale, height * f_scale );
    }

    /**
     * Appends to the static lists without clearing them, so calling it twice without releaseList
     * keeps the first set at indices 0 to n-1 and adds duplicates after them.
     */
    public static void getTempPicList(int[] arr, Activity activity){
        //将所有模版图片的特征点提取到集合里面
        for (int i =0;i<arr.length;i++){
            Bitmap bitmapTest = BitmapFactory.decodeResource(activity.getResources(), arr[i]);
            Mat template1 = new Mat();
            Utils.bitmapToMat(bitmapTest, template1);
            Size dsize = GetSize(template1,tempWH);
            Mat tempImage = new Mat(dsize, CvType.CV_8UC4);
            Imgproc.resize( template1, tempImage, dsize );
            // The arguments give 4 octaves and 3 layers per octave; extended=false gives 64-value
            // descriptors and upright=false computes orientation. They must match the target
            // detector so the descriptors are comparable.
            SURF tempDetector = SURF.create(minHessian, 4, 3, false, false);
            MatOfKeyPoint tempKeypoint = new MatOfKeyPoint();
            tempDetector.detect(tempImage,tempKeypoint);
            Mat tempDescriptors = new Mat();
            tempDetector.compute(tempImage,tempKeypoint,tempDescriptors);
            matOfKeyPointList.add(tempKeypoint);
            matList.add(tempDescriptors);
            bitmapTest.recycle();
            template1.release();
        }
    }

    /**
     * The target image is used at its own size and is not scaled to tempWH like the templates.
     * Images with fewer than 100 keypoints are rejected before any matching.
     */
    public static boolean TranslatePicToCompareData(int i,Mat targetImage, String name,Handler handler){
        SURF targetDetector = SURF.create(minHessian, 4, 3, false, false);
        MatOfKeyPoint targetKeypoint = new MatOfKeyPoint();
        targetDetector.detect(targetImage,targetKeypoint);
        Mat targetDescriptors = new Mat();
        targetDetector.compute(targetImage,targetKeypoint,targetDescriptors);
        if (targetKeypoint.toList().size() < 100) {
            Log.e("特征点不足丢弃图片");
            return false;
        }
        return ComparePic(matOfKeyPointList.get(i),matList.get(i),targetKeypoint,targetDescriptors,name,handler);
    }

    public static boolean ComparePic(MatOfKeyPoint temp_keypoint,Mat temp_descriptors,
                                     MatOfKeyPoint target_keypoint,Mat target_descriptors,String name,Handler handler){
        //匹配图像得到的数据描述符
        LinkedList<DMatch> matches = new LinkedList<>();
        // Templates are the query and the target is the train set, so queryIdx points into
        // template keypoints and trainIdx into target keypoints.
        matches = match_features(temp_descriptors,target_descriptors,matches);
        target_descriptors.release();
        //匹配模板特征点和目标图像特征点
        float reprojectionThreshold = 1; //允许误差1px
        return refineMatchesWithHomography(temp_keypoint, target_keypoint, reprojectionThreshold,matches,name,handler);
    }

    public static boolean refineMatchesWithHomography(MatOfKeyPoint queryKeypoints,
                                                      MatOfKeyPoint trainKeypoints, float reprojectionThreshold, LinkedList<DMatch> matches, String name, Handler handler)
    {
        final int minNumberMatchesAllowed = 4; //最少匹配的点
        Log.e("匹配点个数为：" + matches.size()+name);
        // Fewer than 4 point pairs cannot define a homography, so it returns false without
        // estimating one; the target keypoints are released on this path too.
        if (matches.size() < minNumberMatchesAllowed) { //定义匹配范围,并过滤匹配的值
            matches.clear();
            trainKeypoints.release();
            return false;
        }

        // Prepare data for findHomography
        MatOfPoint2f srcPoints = new MatOfPoint2f();
        MatOfPoint2f dstPoints = new MatOfPoint2f();
        LinkedList<Point> srcArray = new LinkedList<>();
        LinkedList<Point> dstArray = new LinkedList<>();
        for (int i = 0; i < matches.size(); i++) {
            // Source points come from the target and destination points from the template, so the
            // homography maps target coordinates onto the template.
            srcArray.add(trainKeypoints.toArray()[matches.get(i).trainIdx].pt);
            dstArray.add(queryKeypoints.toArray()[matches.get(i).queryIdx].pt);
        }
        srcPoints.fromList(srcArray);
        dstPoints.fromList(dstArray);
        // Find homography matrix and get inliers mask
        Mat inliersMask = new Mat();
        // RANSAC with at most 2000 iterations and 0.995 confidence; inliersMask gets one row per
        // match, non-zero where that match fits the model.
        Calib3d.findHomography(srcPoints, dstPoints, Calib3d.RANSAC,
                reprojectionThreshold, inliersMask,2000,0.995);

        LinkedList<DMatch> better_matches = new LinkedList<>();
        for (int i = 0; i < matches.size(); i++) {
            if (inliersMask.get(i,0)[0] != 0)
                better_matches.add(matches.get(i));
        }
        // Needs strictly more than 4 inliers (at least 5). The handler gets PICTURE_MATCHED with
        // the template name before true is returned, so the caller sees both the message and the
        // return value.
        if (better_matches.size() > minNumberMatchesAllowed) {
            Log.e("结束匹配：" +name+ better_matches.size());
            Message message = new Message();
            message.obj = name;
            message.what = OpencvFragmentHandler.PICTURE_MATCHED;
            handler.sendMessage(message);
        }

        matches.clear();
        // Only the target keypoints are released; the template keypoints stay in the static list
        // for the next frame.
        trainKeypoints.release();
        return better_matches.size() > minNumberMatchesAllowed;
    }

    /**
     * Two passes over the 2-nearest-neighbour results: the first finds the smallest distance among
     * pairs that pass the ratio test, the second keeps those pairs whose distance is within 5 *
     * max(minDist, 10). Example: with minDist 4 the cutoff is 50, with minDist 20 it is 100. Ratio
     * example: 30 vs 60 passes (30 <= 36), 40 vs 60 fails.
     */
    public static LinkedList<DMatch> match_features(Mat query, Mat train, LinkedList<DMatch> matches){
        List<MatOfDMatch> knn_matches = new LinkedList<>();
        BFMatcher matcher = BFMatcher.create(Core.NORM_L2,false);
        //Find nearest neighbor pairs
        try{
            matcher.knnMatch(query,train,knn_matches, 2);

            //-- Filter matches using the Lowe's ratio test
            float min_dist =Float.MAX_VALUE;
            for (int i = 0;i<knn_matches.size();i++){
                DMatch[] dmatcharray = knn_matches.get(i).toArray();
                DMatch m1 = dmatcharray[0];
                DMatch m2 = dmatcharray[1];
                if (m1.distance>nndrRatio*m2.distance)continue;
                if (m1.distance<min_dist)min_dist=m1.distance;
            }
            matches.clear();
            for (int i = 0;i<knn_matches.size();i++){
                DMatch[] dmatcharray = knn_matches.get(i).toArray();
                DMatch m1 = dmatcharray[0];
                DMatch m2 = dmatcharray[1];
                if (m1.distance>nndrRatio*m2.distance)continue;
                if (m1.distance>5*Math.max(min_dist,10.0f)){
                    continue;
                }
                matches.addLast(m1);
            }
        }catch (Exception e){e.printStackTrace();}
        return matches;
    }

    /**
     * After this the lists are empty, so TranslatePicToCompareData throws
     * IndexOutOfBoundsException until getTempPicList runs again.
     */
    public static void releaseList(){
        for (int i =0;i<matOfKeyPointList.size();i++){
            matList.get(i).release();
            matOfKeyPointList.get(i).release();
        }
        matList.clear();
        matOfKeyPointList.clear();
    }

}
