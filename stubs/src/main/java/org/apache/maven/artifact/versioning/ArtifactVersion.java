/* Stand-in for Maven's ArtifactVersion as Forge's mod info hands it out: a mod's version string. */
package org.apache.maven.artifact.versioning;

public final class ArtifactVersion {
    private final String version;

    public ArtifactVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}
