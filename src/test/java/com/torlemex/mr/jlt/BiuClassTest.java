package com.torlemex.mr.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;

public class BiuClassTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void overlappingShotsJoinIntoOneWideImage() throws Exception {
        // The native OpenCV libraries must be loaded before the first Mat is made.
        assertTrue(OpenCVLoader.initDebug());
        Mat scene = new Mat(300, 900, CvType.CV_8UC3);
        // Random texture gives the stitcher features to match, and the 5x5 blur smooths away
        // single-pixel noise.
        Core.randu(scene, 0, 255);
        Imgproc.GaussianBlur(scene, scene, new Size(5, 5), 0);
        // The left shot covers x 0..600 and the right one 300..900, so they share the 300..600
        // strip.
        String left = save(scene.submat(new Rect(0, 0, 600, 300)), "1.jpg");
        String right = save(scene.submat(new Rect(300, 0, 600, 300)), "2.jpg");
        String out = new File(dir.getRoot(), "pano/out.jpg").getPath();

        // stitch returns 1 when it has written the panorama.
        assertEquals(1, BiuClass.stitch(out, new String[]{left, right}));
        Mat panorama = Imgcodecs.imread(out);
        // The 3 px margin allows for warping at the seam.
        assertEquals(900, panorama.cols(), 3); // the 300 px overlap is shared, not repeated
        assertEquals(300, panorama.rows(), 3);

        // fewer than two readable photos: nothing to stitch
        assertEquals(0, BiuClass.stitch(out, new String[]{left, new File(dir.getRoot(), "missing.jpg").getPath()}));
    }

    private String save(Mat image, String name) {
        String path = new File(dir.getRoot(), name).getPath();
        Imgcodecs.imwrite(path, image);
        return path;
    }
}
