/*
 * Sets the build tags through Robolectric's ShadowBuild. It then expects "release-keys" to count
 * as not rooted, and a tag list that contains "test-keys" among other tags to count as rooted.
 */
package AppSecurity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** StartActivity's root warning is shown only when RootDetector finds signs of root. */
@RunWith(RobolectricTestRunner.class)
public class RootDetectorTest {

    @Test
    public void testKeysBuildCountsAsRooted() {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootDetector.isRooted());
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(RootDetector.isRooted());
    }
}
