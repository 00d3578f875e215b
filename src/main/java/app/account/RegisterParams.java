/*
 * Holds sign-up input for UserRegisterTask. Birthday -1 and a gender of 0 mean not given.
 */
package app.account;

public class RegisterParams {
    public String phone;
    public String area;
    public String code;
    public String name;
    public int gender;
    public String password;
    public int birthday = -1;
    public int version = 0;
    public boolean autoName = false;
}
