/*
 * Task-creation request extended with a share route, cover, round flag and play number; these four
 * are matched by field name.
 */
package com.alvevel.phonics.discovery.model;

import java.io.Serializable;

public class ShareUnlockModel extends CreateUserTaskRequest implements Serializable {
    public String shareRoute;
    public String cover;
    public boolean isRound;
    public int playNumber;
}
