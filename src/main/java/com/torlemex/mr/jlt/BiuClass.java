/*
 * Joins a sequence of photos into one wide image. stitch reads and shrinks each readable photo,
 * then asks shift for each neighbouring pair's offset and chains the offsets into positions in the
 * first photo's frame. It sizes a canvas to the bounding box of all placed photos and paints them
 * in input order. A coverage mask decides, pixel by pixel, whether the new photo is copied as is
 * or averaged with what is already there.
 */
package com.torlemex.mr.jlt;

import org.opencv.android.OpenCVLoader;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.features2d.BFMatcher;
import org.opencv.features2d.ORB;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Panorama stitching with OpenCV's Java API (no Stitcher there): each photo is shifted onto the one before by the
// RANSAC inliers of their ORB matches and overlaps are blended; a photo matching nothing goes to the right.
public class BiuClass {
    private static final int WORK_HEIGHT = 360; // photos are scaled to this height first
    private static final int MIN_INLIERS = 12;

    /** Stitches inputPaths, in order, into outputPath: 1 when the panorama was written, 0 on failure. */
    public static int stitch(String outputPath, String[] inputPaths) {
        // OpenCVLoader.initDebug loads the native library; when it returns false no OpenCV call
        // can run, so the method returns 0 at once.
        if (outputPath == null || inputPaths == null || !OpenCVLoader.initDebug()) {
            return 0;
        }
        List<Mat> images = new ArrayList<>();
        for (String path : inputPaths) {
            // A null path or an unreadable file both give an empty Mat and are skipped, so later
            // indices count surviving images only.
            Mat image = path == null ? new Mat() : Imgcodecs.imread(path);
            if (!image.empty()) {
                images.add(scaled(image));
            }
        }
        if (images.size() < 2) {
            return 0;
        }

        // where each image's top-left corner lies in the first image's frame
        int n = images.size();
        // Index 0 stays at 0,0 as the origin; each later position adds one pairwise shift to the
        // one before, so errors add up along the chain.
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 1; i < n; i++) {
            Point shift = shift(images.get(i - 1), images.get(i));
            if (shift == null) {
                // Without a reliable match the photo sits flush right of its predecessor at the
                // same height, e.g. 480 pixels right after a 480-wide image.
                shift = new Point(images.get(i - 1).cols(), 0);
            }
            xs[i] = xs[i - 1] + shift.x;
            ys[i] = ys[i - 1] + shift.y;
        }
        double minX = 0, minY = 0, maxX = 0, maxY = 0;
        for (int i = 0; i < n; i++) {
            minX = Math.min(minX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxX = Math.max(maxX, xs[i] + images.get(i).cols());
            maxY = Math.max(maxY, ys[i] + images.get(i).rows());
        }

        // The extra pixel each way absorbs rounding in the Rect below: positions 0 and 300.4 with
        // widths 480 give width 781, and the second Rect spans 300 to 780.
        Mat panorama = Mat.zeros((int) Math.round(maxY - minY) + 1, (int) Math.round(maxX - minX) + 1, CvType.CV_8UC3);
        Mat covered = Mat.zeros(panorama.size(), CvType.CV_8UC1);
        for (int i = 0; i < n; i++) {
            Mat image = images.get(i);
            Rect area = new Rect((int) Math.round(xs[i] - minX), (int) Math.round(ys[i] - minY), image.cols(), image.rows());
            Mat target = panorama.submat(area);
            Mat seen = covered.submat(area);
            Mat mixed = new Mat();
            Core.addWeighted(target, 0.5, image, 0.5, 0, mixed);
            Mat unseen = new Mat();
            Core.bitwise_not(seen, unseen);
            // Unpainted pixels take the new image, painted ones the 50/50 average, so later photos
            // weigh more: with three overlapping, the first ends at one quarter.
            image.copyTo(target, unseen);
            mixed.copyTo(target, seen);
            // Marking coverage only after both copies keeps an image from being averaged with
            // itself.
            seen.setTo(new Scalar(255));
        }

        File parent = new File(outputPath).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return Imgcodecs.imwrite(outputPath, panorama) ? 1 : 0;
    }

    /**
     * Taller photos shrink to WORK_HEIGHT with the aspect ratio kept, e.g. 1920x1080 becomes
     * 640x360; smaller ones are not enlarged.
     */
    private static Mat scaled(Mat image) {
        if (image.rows() <= WORK_HEIGHT) {
            return image;
        }
        Mat small = new Mat();
        double f = (double) WORK_HEIGHT / image.rows();
        Imgproc.resize(image, small, new Size(Math.round(image.cols() * f), WORK_HEIGHT), 0, 0, Imgproc.INTER_AREA);
        return small;
    }

    // position of next's top-left corner in prev's frame, or null when too few features agree
    private static Point shift(Mat prev, Mat next) {
        ORB orb = ORB.create(1500);
        MatOfKeyPoint prevPoints = new MatOfKeyPoint(), nextPoints = new MatOfKeyPoint();
        Mat prevDescriptors = new Mat(), nextDescriptors = new Mat();
        orb.detectAndCompute(gray(prev), new Mat(), prevPoints, prevDescriptors);
        orb.detectAndCompute(gray(next), new Mat(), nextPoints, nextDescriptors);
        if (prevDescriptors.empty() || nextDescriptors.empty()) {
            return null;
        }
        MatOfDMatch matches = new MatOfDMatch();
        // Hamming distance fits ORB's binary descriptors; cross-checking keeps only mutual best
        // matches. next is the query side, so queryIdx indexes nextPoints and trainIdx prevPoints.
        BFMatcher.create(Core.NORM_HAMMING, true).match(nextDescriptors, prevDescriptors, matches);
        List<DMatch> list = matches.toList();
        if (list.size() < MIN_INLIERS) {
            return null;
        }
        KeyPoint[] from = nextPoints.toArray(), to = prevPoints.toArray();
        Point[] src = new Point[list.size()], dst = new Point[list.size()];
        for (int i = 0; i < list.size(); i++) {
            src[i] = from[list.get(i).queryIdx].pt;
            dst[i] = to[list.get(i).trainIdx].pt;
        }
        Mat inliers = new Mat();
        // Only the RANSAC inlier mask is used, with a 3-pixel threshold, to keep match pairs that
        // agree on one mapping.
        Mat homography = Calib3d.findHomography(new MatOfPoint2f(src), new MatOfPoint2f(dst), Calib3d.RANSAC, 3, inliers);
        if (homography.empty()) {
            return null;
        }
        List<Double> dx = new ArrayList<>(), dy = new ArrayList<>();
        for (int i = 0; i < src.length; i++) {
            if (inliers.get(i, 0)[0] != 0) {
                // dst minus src is where next's origin lies in prev's frame according to this
                // pair.
                dx.add(dst[i].x - src[i].x);
                dy.add(dst[i].y - src[i].y);
            }
        }
        if (dx.size() < MIN_INLIERS) {
            return null;
        }
        // Per-axis medians resist leftover outliers: dx values 298, 300, 301, 302, 350 give 301.
        return new Point(median(dx), median(dy));
    }

    private static Mat gray(Mat image) {
        Mat gray = new Mat();
        Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
        return gray;
    }

    /**
     * With an even count this takes the upper middle value; callers pass at least MIN_INLIERS
     * values, so the list is never empty.
     */
    private static double median(List<Double> values) {
        Double[] sorted = values.toArray(new Double[0]);
        Arrays.sort(sorted);
        return sorted[sorted.length / 2];
    }
}
