package migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of the default Realm configuration (schema version 1). No change from an older schema
 * is known, so there is nothing to move.
 */
public class RealmMigrationHandler implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
