package unnamed;

/**
 * The base that app.shared extends; it holds no members of its own.
 */
public class SharedHolderBase {
}
