/*
 * Reuses the selection page unchanged under a separate activity class, adding nothing.
 */
package com.alvevel.business.picture;

public class SelectLocalPicturesPageActivityLand extends SelectLocalPicturesPageActivity {

}
