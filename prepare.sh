#!/usr/bin/env bash
# Maven puts no AAR on a class path: this takes the AndroidX AARs from Maven Central, unpacks their
# classes into target/classes (target/test-classes for the test libraries), and links their
# resources and the app's own with Debian's aapt into target/app.apk, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
C=androidx.compose L=androidx.lifecycle V=1.7.6
fetch() { # folder, classes folder, then group:artifact:version[:jar] each
  local d=target/aar/$1 out=target/$2; shift 2
  [ -f $d/done ] && return
  mkdir -p $d/res $out
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    for a; do IFS=: read g n v t <<<"$a"
      echo "<dependency><groupId>$g</groupId><artifactId>$n</artifactId><version>$v</version><type>${t:-aar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; echo '</dependencies></project>'; } >$d/pom.xml
  mvn -q -f $d/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
  for f in $d/lib/*; do
    if [[ $f == *.jar ]]; then unzip -qo $f -d $out; continue; fi
    r=$d/res/$(basename $f .aar)
    unzip -qo $f classes.jar AndroidManifest.xml 'res/*' -d $r 2>/dev/null || true
    unzip -qo $r/classes.jar -d $out
  done
  # This aapt reads no <id/> and knows no attribute newer than API 29.
  find $d/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
  touch $d/done
}
fetch main classes androidx.activity:activity{,-compose}:1.9.3 androidx.annotation:annotation-jvm:1.8.1:jar \
  androidx.annotation:annotation-experimental:1.4.1 androidx.arch.core:core-common:2.2.0:jar androidx.arch.core:core-runtime:2.2.0 \
  androidx.autofill:autofill:1.0.0 androidx.collection:collection-jvm:1.4.4:jar androidx.core:core{,-ktx}:1.13.1 \
  androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.3.0 androidx.graphics:graphics-path:1.0.1 \
  $C.animation:animation{,-core}-android:$V $C.foundation:foundation{,-layout}-android:$V $C.material:material-ripple-android:$V \
  $C.material3:material3-android:1.3.1 $C.runtime:runtime{,-saveable}-android:$V $C.ui:ui{,-geometry,-graphics,-text,-unit,-util}-android:$V \
  $L:lifecycle-common-jvm:2.8.7:jar $L:lifecycle-{runtime,runtime-compose,viewmodel}-android:2.8.7 $L:lifecycle-viewmodel-savedstate:2.8.7 \
  $L:lifecycle-livedata-core:2.8.7 androidx.savedstate:savedstate:1.2.1 androidx.tracing:tracing:1.1.0
fetch test test-classes $C.ui:ui-test{,-junit4}-android:$V androidx.test:{core:1.7.0,monitor:1.8.0,runner:1.7.0} \
  androidx.test.espresso:espresso-{core,idling-resource}:3.7.0 androidx.test.ext:junit:1.3.0 androidx.test.services:storage:1.6.0 \
  org.hamcrest:hamcrest-library:1.3:jar javax.inject:javax.inject:1:jar
S=() P=
for r in target/aar/*/res/*; do
  [ -d $r/res ] || continue
  S+=(-S $r/res) P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $r/AndroidManifest.xml)
done
rm -rf target/r && mkdir -p target/r
aapt package -f -m -J target/r --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --extra-packages ${P#:} \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
# Only the libraries' R classes: the app's own R.java is hand-written and stays.
javac -nowarn -d target/classes $(find target/r/androidx -name R.java)
