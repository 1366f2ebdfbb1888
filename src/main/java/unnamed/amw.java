package unnamed;

/**
 * Short name of {@link UserDataStorage}.
 */
public class amw {

    public static UserDataStorage a() {
        return UserDataStorage.getInstance();
    }
}
