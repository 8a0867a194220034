package legacy;

// Deprecated alias of CompatBase.
@Deprecated
public class LegacyAlias extends compat.CompatBase {
}
